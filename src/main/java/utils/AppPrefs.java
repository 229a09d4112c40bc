package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the theme, the user-action count and the remote-config values that
 * the splash copies in.
 */
public class AppPrefs {
    public static SharedPreferences preferences;
    private static AppPrefs instance;

    public static AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs();
        }
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        return instance;
    }

    /**
     * 0 is the system default, 1 light and 2 dark.
     */
    public int getThemeMode() {
        return preferences.getInt("setThemeModeAA", 0);
    }

    public void setThemeMode(int mode) {
        preferences.edit().putInt("setThemeModeAA", mode).apply();
    }

    public int getActionCount() {
        return preferences.getInt("setActionCountAA", 0);
    }

    public void setActionCount(int count) {
        preferences.edit().putInt("setActionCountAA", count).apply();
    }

    public boolean isBackPressCountEnabled() {
        return preferences.getBoolean("setIsBackPressCountAA", false);
    }

    public boolean isAdsEnabled() {
        return preferences.getBoolean("getIsShowAdAA", false);
    }
}
