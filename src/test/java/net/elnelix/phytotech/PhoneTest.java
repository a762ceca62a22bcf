/*
 * Drives the phone-number screen through its three outcomes and checks what each one leaves in the
 * preferences and which screen comes next. Each test launches PhoneActivity, fills in or leaves
 * the number field, and taps a button. It then reads the ApplicationPreferenceManager singleton
 * for the same application. A valid next and a skip both lead to LanguagesActivity, while an empty
 * next stays on the screen.
 */
package net.elnelix.phytotech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.rilixtech.CountryCodePicker;

import net.elnelix.phytotech.activities.LanguagesActivity;
import net.elnelix.phytotech.activities.PhoneActivity;
import net.elnelix.phytotech.business.core.ApplicationPreferenceManager;

import org.junit.Test;

/** Job 2: the phone number screen. */
public class PhoneTest extends AppTest {

    @Test
    public void nextSavesThePickedCountryCodeWithTheNumber() {
        PhoneActivity screen = launch(PhoneActivity.class);
        CountryCodePicker picker = screen.findViewById(R.id.ccp);
        // Selecting by region avoids depending on the picker's list order. The expected
        // "2250102030405" below is this region's prefix "225" joined to the typed "0102030405".
        picker.setSelection(picker.indexOfRegion("CI"));
        ((EditText) screen.findViewById(R.id.phone)).setText("0102030405");
        screen.findViewById(R.id.btn_next).performClick();

        ApplicationPreferenceManager prefs = ApplicationPreferenceManager.getInstance(app());
        assertEquals("2250102030405", prefs.getPhone());
        // Completing the phone step also clears the first-run flag and the show-again flag.
        // StartTest shows that clearing that flag moves the route past this screen.
        assertFalse(prefs.isFirstRun());
        assertFalse(prefs.showPhoneScreen());
        assertEquals(LanguagesActivity.class, nextStarted());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEmptyNumberShowsTheErrorAndStays() {
        PhoneActivity screen = launch(PhoneActivity.class);
        // The message starts GONE, so the VISIBLE check after the tap proves the tap revealed it.
        assertEquals(View.GONE, screen.findViewById(R.id.message).getVisibility());
        screen.findViewById(R.id.btn_next).performClick();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.message).getVisibility());
        // No activity was started and the show-again flag is still set, so an empty number changes
        // nothing that routing depends on.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(ApplicationPreferenceManager.getInstance(app()).showPhoneScreen());
    }

    @Test
    public void skipSavesNothingAndMovesOn() {
        PhoneActivity screen = launch(PhoneActivity.class);
        ((EditText) screen.findViewById(R.id.phone)).setText("0102030405");
        screen.findViewById(R.id.btn_skip).performClick();

        ApplicationPreferenceManager prefs = ApplicationPreferenceManager.getInstance(app());
        // A number typed before skipping is discarded: the stored phone stays empty, yet the
        // screen is still marked as done.
        assertEquals("", prefs.getPhone());
        assertFalse(prefs.showPhoneScreen());
        assertEquals(LanguagesActivity.class, nextStarted());
    }
}
