/*
 * Shows the settings screen, where the back, rate, share and more-apps buttons are forwarded to
 * helpers and the theme button opens a dialog of three radio buttons. The dialog first checks the
 * button that matches the stored theme mode, then waits for a new choice. A new choice is saved to
 * the preferences, applied at once through AppCompatDelegate, and closes the dialog.
 */
package com.bluetooth.connect.auto.pair_connect.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.bluetooth.connect.auto.pair_connect.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import utils.AppPrefs;
import utils.EventLogger;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    public AppPrefs prefs;

    @Override
    public void onBackPressed() {
        // The back press counts as an action only when the preference enables counting.
        if (prefs.isBackPressCountEnabled()) {
            prefs.setActionCount(prefs.getActionCount() + 1);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_screen);
        prefs = AppPrefs.getInstance(this);
        findViewById(R.id.back_press).setOnClickListener(this);
        findViewById(R.id.rate_us).setOnClickListener(this);
        findViewById(R.id.share_app).setOnClickListener(this);
        findViewById(R.id.more_app).setOnClickListener(this);
        findViewById(R.id.change_theme_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_press) {
            // The on-screen back button goes through onBackPressed, so it is counted the same way
            // as the system back key.
            onBackPressed();
        } else if (id == R.id.rate_us) {
            EventLogger.rateApp(this);
        } else if (id == R.id.share_app) {
            EventLogger.shareApp(this);
        } else if (id == R.id.more_app) {
            EventLogger.openMoreApps(this);
        } else if (id == R.id.change_theme_btn) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View customLayout = LayoutInflater.from(this).inflate(R.layout.theme_dialog, null);
            final AlertDialog dialog = builder.create();
            dialog.setView(customLayout);
            final RadioButton radioButton_light = customLayout.findViewById(R.id.light_radio);
            final RadioButton radioButton_dark = customLayout.findViewById(R.id.dark_radio);
            final RadioButton systemDefault = customLayout.findViewById(R.id.system_default);
            RadioGroup radioGroup = customLayout.findViewById(R.id.radio_group);

            ImageView close_btn = customLayout.findViewById(R.id.close_bottom_sheet_icon_id);

            // Stored theme modes: 0 system default, 1 light, 2 dark
            if (prefs.getThemeMode() == 0) {
                systemDefault.setChecked(true);
            } else if (prefs.getThemeMode() == 1) {
                radioButton_light.setChecked(true);
            } else {
                // Any stored value other than 0 or 1 shows as dark.
                radioButton_dark.setChecked(true);
            }

            // The close icon dismisses the dialog without changing the theme.
            close_btn.setOnClickListener(v1 -> dialog.dismiss());

            // The listener is attached after the initial setChecked call, so showing the current
            // mode does not save it again or dismiss the dialog.
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                RadioButton rb = group.findViewById(checkedId);
                // RadioGroup reports -1 when its selection is cleared, and that case is ignored
                // here.
                if (null != rb && checkedId > -1) {
                    if (rb == systemDefault) {
                        prefs.setThemeMode(0);
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                        dialog.dismiss();
                    } else if (rb == radioButton_light) {
                        prefs.setThemeMode(1);
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        dialog.dismiss();
                    } else if (rb == radioButton_dark) {
                        prefs.setThemeMode(2);
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        dialog.dismiss();
                    }
                }
            });
            // Together with the next line, this lets the back key close the dialog while taps
            // outside it do not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            if (dialog.getWindow() != null) {
                // A transparent window background leaves only the inflated layout's own drawing
                // visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.show();
        }
    }
}
