package app.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import meteor.test.and.grade.internet.connection.speed.Application;

/**
 * The app's preferences: the user's choices and the flags of the tips already shown.
 */
public final class PreferencesManager {
    private static final PreferencesManager INSTANCE = new PreferencesManager();

    private PreferencesManager() {
    }

    public static PreferencesManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(Application.getAppContext());
    }

    /** Marks a tip as shown. */
    public static void setFlag(String key) {
        getPreferences().edit().putBoolean(key, true).apply();
    }

    public static boolean isFlagSet(String key) {
        return getPreferences().getBoolean(key, false);
    }
}
