/*
 * Tests the language screen: loading from the local API, the Skip button, the #continue link, and
 * offline behaviour. saved() reads what was stored straight from the SQLite database. Whether an
 * activity was started tells whether the screen moved on.
 */
package net.elnelix.phytotech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import apistub.ApiStandIn;

import istat.android.data.access.sqlite.SQLite;

import java.net.ServerSocket;
import java.util.List;

import net.elnelix.phytotech.activities.LanguagesActivity;
import net.elnelix.phytotech.activities.MainActivity;
import net.elnelix.phytotech.business.core.ApplicationDefault;
import net.elnelix.phytotech.business.core.ApplicationPreferenceManager;
import net.elnelix.phytotech.data.DBClassLanguages;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 3: the language screen. */
public class LanguagesTest extends AppTest {

    static LanguagesActivity openList() {
        LanguagesActivity screen = launch(LanguagesActivity.class);
        // content_list becoming visible means the fetch has ended and the rows are bound.
        waitUntil(() -> screen.findViewById(R.id.content_list).getVisibility() == View.VISIBLE);
        return screen;
    }

    static int rows(LanguagesActivity screen) {
        // Counts the adapter's items rather than laid-out rows, so rows off screen count too.
        return ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    /** The saved languages, as "code" or "code*" for the default one. */
    static String saved() {
        // Reads every DBClassLanguages row in the order the query returns them. For example,
        // French saved as non-default followed by English as default builds "fr en* ", which trims
        // to "fr en*". An empty table gives "".
        List<DBClassLanguages> languages = SQLite.fromConnection(ApplicationDefault.EXTRA_DB_NAME)
                .select(DBClassLanguages.class).execute();
        StringBuilder codes = new StringBuilder();
        for (DBClassLanguages language : languages) {
            codes.append(language.getLangue().getCodeLangue()).append(language.isDefault() ? "* " : " ");
        }
        return codes.toString().trim();
    }

    @Test
    public void aTapSavesEveryLanguageWithTheTappedOneAsDefault() {
        LanguagesActivity screen = openList();
        assertEquals(2, rows(screen));
        // Row 1 is English. The tap saves both languages with English as default, turns off the
        // language screen for later starts, and opens MainActivity.
        tapRow(screen, R.id.recycler_view, 1);

        assertEquals("fr en*", saved());
        assertFalse(ApplicationPreferenceManager.getInstance(app()).showLanguageScreen());
        assertEquals(MainActivity.class, nextStarted());
    }

    @Test
    public void aTapWhileARefreshRunsSavesTheTappedLanguage() throws Exception {
        LanguagesActivity screen = openList();
        try (ServerSocket silent = silentApi()) {
            pullToRefresh(screen);
            // The tap comes during a refresh that never gets an answer and must save from the list
            // already shown. Closing the socket then ends the refresh in the empty state.
            tapRow(screen, R.id.recycler_view, 1);
            assertEquals("fr en*", saved());
        }
        waitUntil(() -> screen.findViewById(R.id.content_empty).getVisibility() == View.VISIBLE);
    }

    /** Skip and #continue make French the default only from a loaded list that holds it; else the screen stays. */
    @Test
    public void withoutALoadedFrenchEntrySkipAndContinueStay() throws Exception {
        // Three cases must keep the screen open: offline with no list, a failed fetch whose
        // message offers #continue, and a list that holds only English.
        setOnline(false);
        LanguagesActivity offline = launch(LanguagesActivity.class);
        offline.findViewById(R.id.btn_skip).performClick();
        assertFalse(offline.isFinishing());

        setOnline(true);
        System.setProperty("phytotech.api.url", api.baseUrl() + "/none");
        LanguagesActivity failed = launch(LanguagesActivity.class);
        TextView message = failed.findViewById(R.id.text_message);
        waitUntil(() -> message.getText().toString().startsWith("Aucune langue"));
        tapLink(message, "#continue");
        assertFalse(failed.isFinishing());

        // A second server serves a list with English only, with an id, code and label for that one
        // language.
        ApiStandIn english = apiServing("{\"languages\":[{\"id\":\"2\",\"codeLangue\":\"en\",\"libelle\":\"English\"}]}");
        LanguagesActivity noFrench = openList();
        noFrench.findViewById(R.id.btn_skip).performClick();
        assertFalse(noFrench.isFinishing());
        // The test stops this extra server itself. Across all three cases, nothing was saved and
        // no activity was started.
        english.stop();
        assertEquals("", saved());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void skipMakesFrenchTheDefaultWhenNoneIsSaved() {
        // With nothing saved, Skip saves the loaded list with fr as default and opens
        // MainActivity.
        openList().findViewById(R.id.btn_skip).performClick();
        assertEquals("fr* en", saved());
        assertEquals(MainActivity.class, nextStarted());
    }

    @Test
    public void offlineShowsTheSavedLanguagesElseTheConnectivityMessageWithRetry() {
        setOnline(false);
        LanguagesActivity screen = launch(LanguagesActivity.class);
        TextView message = screen.findViewById(R.id.text_message);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.content_empty).getVisibility());
        // The regex strips tags from the string resource, because the TextView shows the text
        // without them.
        assertEquals(app().getString(R.string.message_error_connectivity).replaceAll("<[^>]+>", ""),
                message.getText().toString());

        setOnline(true);
        tapLink(message, "#retry");
        waitUntil(() -> screen.findViewById(R.id.content_list).getVisibility() == View.VISIBLE);
        // Tapping row 0 saves the languages, so the offline visit below has a copy to show.
        tapRow(screen, R.id.recycler_view, 0);

        setOnline(false);
        LanguagesActivity again = launch(LanguagesActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.content_list).getVisibility());
        assertEquals(2, rows(again));

        // An offline pull-down refresh switches to the empty state even though a saved copy was
        // shown.
        pullToRefresh(again);
        assertEquals(View.VISIBLE, again.findViewById(R.id.content_empty).getVisibility());
    }
}
