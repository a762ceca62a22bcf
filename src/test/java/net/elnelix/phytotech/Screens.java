/*
 * Collects helpers for the crop and product screen tests. They pick a language through its own
 * screen, read visibility, messages and list rows, and wait for the clip downloads recorded in the
 * database. The @Before clears static selections on ApplicationActivity, since those statics
 * outlive a single test.
 */
package net.elnelix.phytotech;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import istat.android.data.access.sqlite.SQLite;

import java.util.List;

import net.elnelix.phytotech.activities.LanguagesActivity;
import net.elnelix.phytotech.activities.MainActivity;
import net.elnelix.phytotech.business.core.ApplicationActivity;
import net.elnelix.phytotech.business.core.ApplicationDefault;
import net.elnelix.phytotech.data.DBClassAudio;

import org.junit.Before;

/**
 * What the crop and product screens' tests share: the language choice, and reading what a screen shows.
 */
public abstract class Screens extends AppTest {

    static final int[] SECTIONS = {R.id.layout_semence, R.id.layout_desherbage, R.id.layout_fertilisation,
            R.id.layout_protection_plantation, R.id.layout_protection_denree};

    @Before
    public void forgetSelections() {
        ApplicationActivity.selectedCulture = null;
        ApplicationActivity.selectedFertilisation = null;
        ApplicationActivity.selectedProtectionDenree = null;
        ApplicationActivity.productType = null;
    }

    /** The language screen's own path: the user taps the row of the language (0 = Français, 1 = English). */
    static void chooseLanguage(int row) {
        // Forces the online state before launching, whatever a previous test left.
        setOnline(true);
        LanguagesActivity languages = launch(LanguagesActivity.class);
        tapRow(languages, R.id.recycler_view, row);
        assertEquals(MainActivity.class, nextStarted());
    }

    static boolean shown(Activity screen, int id) {
        // Only VISIBLE counts: INVISIBLE and GONE both read as hidden, and parents are not
        // checked.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String message(Activity screen) {
        return ((TextView) screen.findViewById(R.id.text_message)).getText().toString();
    }

    static void retry(Activity screen) {
        // Retrying means tapping the "#retry" link inside the message text.
        tapLink(screen.findViewById(R.id.text_message), "#retry");
    }

    static int rows(Activity screen, int listId) {
        // Counts adapter items, so rows scrolled out of view still count.
        return ((RecyclerView) screen.findViewById(listId)).getAdapter().getItemCount();
    }

    static String rowText(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        // A row view exists only after a layout pass, so this waits until the layout manager holds
        // one for that position.
        waitUntil(() -> list.getLayoutManager() != null && list.getLayoutManager().findViewByPosition(position) != null);
        TextView title = list.getLayoutManager().findViewByPosition(position).findViewById(R.id.txt_title);
        return title.getText().toString();
    }

    static List<DBClassAudio> savedAudio() {
        return SQLite.fromConnection(ApplicationDefault.EXTRA_DB_NAME).select(DBClassAudio.class).execute();
    }

    /** Lets the clip downloads a product list started end, so none lands in a later test. */
    static void downloadsDone(int clips) {
        // Waits for an exact count: with 10 expected, it keeps waiting at 9 and also at 11.
        waitUntil(() -> savedAudio().size() == clips);
    }
}
