/*
 * Reads and writes the app's flags and strings in one private SharedPreferences file. getInstance
 * builds a new object on every call, but all instances use the same file, so a value saved through
 * one is seen by the others. Each boolean flag reads true until it is set, and each string reads
 * as empty until it is saved. Each setter takes a fresh editor and commits with apply().
 */
package net.elnelix.phytotech.business.core;

import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("WeakerAccess")
public class ApplicationPreferenceManager {

    private static final String PREF_NAME = "phyto_pref";

    // All Shared Preferences Keys
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    private static final String PUSH_ID = "push_id";

    private static final String PHONE = "phone";

    private static final String LANGUAGE = "language";

    private static final String SHOW_LANGUAGE_SCREEN = "showLanguageScreen";

    private static final String SHOW_PHONE_SCREEN = "showPhoneScreen";

    // Shared preferences
    private SharedPreferences _pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor _editor;

    private ApplicationPreferenceManager(Context context) {
        _pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Not a singleton: each call wraps the preferences again, which stays cheap because the
     * platform caches SharedPreferences by name.
     */
    public static ApplicationPreferenceManager getInstance(Context context) {
        return new ApplicationPreferenceManager(context);
    }

    /**
     * Reads true when nothing has been stored yet, so a fresh install counts as a first run.
     */
    public boolean isFirstRun() {
        return _pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    /**
     * apply() updates memory at once and writes to disk in the background, so a read right after
     * this call already sees the new value.
     */
    public void setFirstRun(boolean isFirstTime) {
        _editor = _pref.edit();
        _editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        _editor.apply();
    }

    public boolean showPhoneScreen() { return _pref.getBoolean(SHOW_PHONE_SCREEN, true); }

    public void showAgainPhoneScreen(boolean showAgain) {
        _editor = _pref.edit();
        _editor.putBoolean(SHOW_PHONE_SCREEN, showAgain);
        _editor.apply();
    }

    public boolean showLanguageScreen() { return _pref.getBoolean(SHOW_LANGUAGE_SCREEN, true); }

    public void showAgainLanguageScreen(boolean showAgain) {
        _editor = _pref.edit();
        _editor.putBoolean(SHOW_LANGUAGE_SCREEN, showAgain);
        _editor.apply();
    }

    public void savePushID(String id) {
        _editor = _pref.edit();
        _editor.putString(PUSH_ID, id);
        _editor.apply();
    }

    public String getPushID() {
        return _pref.getString(PUSH_ID, "");
    }

    public void savePhone(String phone) {
        _editor = _pref.edit();
        _editor.putString(PHONE, phone);
        _editor.apply();
    }

    public String getPhone() {
        return _pref.getString(PHONE, "");
    }

    public void saveLanguage(String lang) {
        _editor = _pref.edit();
        _editor.putString(LANGUAGE, lang);
        _editor.apply();
    }

    public String getLanguage() {
        return _pref.getString(LANGUAGE, "");
    }

}
