/*
 * Shows the splash layout for three seconds, then opens the next screen from stored preferences:
 * the phone screen on first run or when it is flagged, else the language screen when flagged, else
 * the main screen. The activity then finishes so back does not return to it.
 */
package net.elnelix.phytotech.activities;

import android.os.Bundle;
import android.os.Handler;

import net.elnelix.phytotech.R;
import net.elnelix.phytotech.business.core.ApplicationActivity;

public class SplashScreenActivity extends ApplicationActivity {


    /**
     * Built on the main thread together with the activity, so the delayed runnable runs there.
     */
    Handler splashHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        changeStatusBarColor(getResources().getColor(R.color.White));
        prefManager = getPreferenceManager(this);

        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (prefManager.isFirstRun())
                    launchPhoneActivity(SplashScreenActivity.this);
                else {
                    if (prefManager.showPhoneScreen())
                        launchPhoneActivity(SplashScreenActivity.this);
                    else if (prefManager.showLanguageScreen()){
                        launchLanguageActivity(SplashScreenActivity.this);
                    }
                    else {
                        launchMainActivity(SplashScreenActivity.this);
                    }
                }
                finish();
            }
        }, 3000L);
    }

    @Override
    protected void onDestroy() {
        // A splash left before its three seconds opens no next screen
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
