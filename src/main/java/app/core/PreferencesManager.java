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

    /** The colour themes the user can pick; stored as an int under pref_selected_theme. */
    public enum ThemeOption {
        NORMAL(0),
        COLOR_BLIND_RED(1);

        private final int value;

        ThemeOption(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value counts as NORMAL. */
        public static ThemeOption getSelectedThemeFromValue(int value) {
            for (ThemeOption option : values()) {
                if (option.value == value) {
                    return option;
                }
            }
            return NORMAL;
        }
    }
}
