/*
 * Checks where the splash screen sends the user, depending on three preference flags, and after
 * how long. routeAfterSplash builds a fresh splash on each call and advances the main looper by
 * hand. The flags set between calls in one test therefore decide each route in turn.
 */
package net.elnelix.phytotech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;

import java.time.Duration;

import net.elnelix.phytotech.activities.LanguagesActivity;
import net.elnelix.phytotech.activities.MainActivity;
import net.elnelix.phytotech.activities.PhoneActivity;
import net.elnelix.phytotech.activities.SplashScreenActivity;
import net.elnelix.phytotech.business.core.ApplicationPreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the application's start and the splash screen's routing. */
public class StartTest extends AppTest {

    static Class<?> routeAfterSplash() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Nothing starts after 2900 ms, and the splash finishes after 200 ms more (3100 ms in
        // all). Its delay therefore falls between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        return nextStarted();
    }

    @Test
    public void firstRunGoesToThePhoneScreenAfterThreeSeconds() {
        assertEquals(PhoneActivity.class, routeAfterSplash());
        assertEquals(Typeface.createFromAsset(app().getAssets(), "fonts/ubuntu/ubuntu_r.ttf"), Typeface.MONOSPACE);
    }

    @Test
    public void laterRunsSkipTheScreensAlreadyDone() {
        ApplicationPreferenceManager prefs = ApplicationPreferenceManager.getInstance(app());
        // Clearing the first-run flag alone still routes to the phone screen. Each later flag then
        // moves the route one screen further: phone, languages, main.
        prefs.setFirstRun(false);
        assertEquals(PhoneActivity.class, routeAfterSplash());
        prefs.showAgainPhoneScreen(false);
        assertEquals(LanguagesActivity.class, routeAfterSplash());
        prefs.showAgainLanguageScreen(false);
        assertEquals(MainActivity.class, routeAfterSplash());
    }
}
