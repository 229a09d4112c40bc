/*
 * Exercises SettingsActivity: the theme dialog, the rate, share and more-apps entries and the back
 * button. It then checks that SplashActivity applies the stored theme again at launch. Outcomes
 * are read from prefs, AppCompatDelegate's process-wide night mode and the activity shadow's
 * started intents.
 */
package com.bluetooth.connect.auto.pair_connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;

import com.bluetooth.connect.auto.pair_connect.activities.SettingsActivity;
import com.bluetooth.connect.auto.pair_connect.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends AppTestSupport {

    private SettingsActivity launch() {
        return launch(SettingsActivity.class, null);
    }

    @Test
    public void themeChoiceIsStoredAppliedAndReappliedByTheSplash() {
        SettingsActivity activity = launch();
        activity.findViewById(R.id.change_theme_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.light_radio).performClick();
        // Light is stored as 1, and picking it also closes the dialog.
        assertEquals(1, prefs.getThemeMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertFalse(dialog.isShowing());

        // Resetting the global mode first proves that it is the splash, reading the stored choice,
        // that sets MODE_NIGHT_NO again.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        launch(SplashActivity.class, null);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void rateShareAndMoreAppsOpenTheirIntents() {
        SettingsActivity activity = launch();
        activity.findViewById(R.id.rate_us).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.share_app).performClick();
        // Only the chooser action is checked here; the wrapped share intent is covered in the main
        // activity test.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.more_app).performClick();
        assertEquals(activity.getString(R.string.more_apps_link), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backButtonCountsWhenEnabledAndCloses() {
        AppPrefs.preferences.edit().putBoolean("setIsBackPressCountAA", true).apply();
        SettingsActivity activity = launch();
        // With counting enabled, the back button adds one action and finishes the activity.
        activity.findViewById(R.id.back_press).performClick();
        assertEquals(1, prefs.getActionCount());
        assertTrue(activity.isFinishing());
    }
}
