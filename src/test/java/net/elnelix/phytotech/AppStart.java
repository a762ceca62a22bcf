package net.elnelix.phytotech;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.Locale;

import net.elnelix.phytotech.activities.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

/**
 * The app's start, with Robolectric as its host (README: mvn -B -q test -Dtest=AppStart [-Dactions=...]).
 * Launches the launcher activity, opens each activity that the app starts, as Android would, and prints
 * each screen's activity and texts; the user's taps come from the system property "actions".
 */
public class AppStart extends AppTest {

    @Test
    public void start() {
        // The host's part: a device that plays audio, speaks French, and a user who allows what the app asks.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        show(screen);
        String actions = System.getProperty("actions", "");
        for (String action : (actions.isEmpty() ? new String[0] : actions.split(","))) {
            screen = follow(screen);
            System.out.println("-- " + action);
            act(screen, action);
        }
        follow(screen);
    }

    /** Lets the app run (timers and background work), then opens what it started. */
    static Activity follow(Activity screen) {
        while (true) {
            run();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                return screen;
            }
            if (intent.getComponent() == null) {
                System.out.println("== " + intent.getAction() + " " + intent.getData());
                continue;
            }
            screen = Robolectric.buildActivity(classOf(intent).asSubclass(Activity.class), intent).setup().get();
            show(screen);
        }
    }

    static void run() {
        for (int i = 0; i < 2; i++) {
            long end = System.currentTimeMillis() + 1500;
            waitUntil(() -> System.currentTimeMillis() > end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }

    static void act(Activity screen, String action) {
        String[] parts = action.split("[#=]", 2);
        int id = screen.getResources().getIdentifier(parts[0], "id", screen.getPackageName());
        if (action.contains("#")) {
            tapRow(screen, id, Integer.parseInt(parts[1]));
        } else if (action.contains("=")) {
            ((EditText) screen.findViewById(id)).setText(parts[1]);
        } else if (parts[0].equals("menu_main")) {
            shadowOf(screen).clickMenuItem(id);
        } else {
            screen.findViewById(id).performClick();
        }
        // The device's speech engine reports that it is ready.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null && !shadowOf(tts).isShutdown()) {
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        run();
        show(screen);
    }

    static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
