/*
 * Maps the checked radio button of the theme dialog to a stored theme number and an AppCompat
 * night mode, then closes the dialog. The numbers match AppPrefs.getThemeMode: 0 system default, 1
 * light, 2 dark.
 */
package listeners;

import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.bluetooth.connect.auto.pair_connect.MainActivity;
import com.bluetooth.connect.auto.pair_connect.R;

/**
 * Stores the chosen theme (0 system default, 1 light, 2 dark), applies it as the matching night
 * mode and closes the dialog, as the settings screen's theme dialog does.
 */
public class ThemeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final MainActivity activity;
    public final AlertDialog dialog;

    public ThemeCheckedListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Example: tapping the dark button gives checkedId R.id.dark_radio, which stores 2 and
        // sets MODE_NIGHT_YES.
        if (checkedId == R.id.system_default) {
            activity.appPrefs.setThemeMode(0);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else if (checkedId == R.id.light_radio) {
            activity.appPrefs.setThemeMode(1);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (checkedId == R.id.dark_radio) {
            activity.appPrefs.setThemeMode(2);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            // Any other id, such as -1 when the group's check is cleared, leaves the stored theme
            // and the open dialog unchanged.
            return;
        }
        // Reached only after one of the three buttons matched.
        dialog.dismiss();
    }
}
