/*
 * Runs the dashboard screen of a Bluetooth helper. onCreate reads the default adapter once, shows
 * its on or off state on a status image and button, and wires every tappable view to onClick. Taps
 * on the scan, paired and widget entries go through handleAction, which checks in turn for a
 * missing adapter, the permission state from getPermissionStatus, and whether the adapter is on.
 * Only then does it ask AdManager for an interstitial and open the target screen from the
 * callback. Enable requests use the system dialog with request code 1000, whose OK result is
 * handled in onActivityResult. A navigation drawer holds the theme, share, rate, more-apps and
 * privacy entries, and back press opens an exit dialog.
 */
package com.bluetooth.connect.auto.pair_connect;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bluetooth.connect.auto.pair_connect.activities.AddWidgetActivity;
import com.bluetooth.connect.auto.pair_connect.activities.BluetoothScanActivity;
import com.bluetooth.connect.auto.pair_connect.activities.PairedDevicesActivity;
import com.bluetooth.connect.auto.pair_connect.activities.SettingsActivity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import listeners.ExitCancelListener;
import listeners.ExitCloseListener;
import listeners.ExitConfirmListener;
import listeners.PermissionAllowListener;
import listeners.PermissionDenyListener;
import listeners.RatingChangeListener;
import listeners.ThemeCheckedListener;
import listeners.ThemeCloseListener;

import utils.AppPrefs;
import utils.EventLogger;

import ads.AdCallback;
import ads.AdManager;
import ads.NativeAdFailedListener;
import ads.NativeAdLoadedListener;
import ads.NativeAdState;

/**
 * Registers itself as the one click listener for all views wired in onCreate, and onClick tells
 * them apart by view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shows switch_on or switch_off; set by showEnabledState, by the off branch of onCreate and by
     * the toggle branch of onClick.
     */
    public ImageView statusImage;
    /**
     * Not registered for clicks here, so it acts as a label whose text flips between the enable
     * and disable wording; the real toggle is the turn_on_off_bl view. It is disabled only when
     * there is no adapter.
     */
    public Button enableButton;
    public LinearLayout pairedDevicesLayout;
    public LinearLayout scanDevicesLayout;
    public LinearLayout addWidgetLayout;
    public FrameLayout nativeAdFrame;

    /**
     * Handle to the AppPrefs singleton, used for the theme mode and the action counter; the ad
     * flags are read straight from the static AppPrefs.preferences.
     */
    public AppPrefs appPrefs;
    public DrawerLayout drawerLayout;

    /**
     * Null when the device has no Bluetooth adapter; onCreate then disables the entries, while
     * handleAction and onPause test for null themselves.
     */
    public BluetoothAdapter bluetoothAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        EventLogger.logEvent(this, "main_dashboard_screen");
        appPrefs = AppPrefs.getInstance(this);
        this.statusImage = findViewById(R.id.tv_status);
        this.enableButton = findViewById(R.id.btn_enable);
        this.pairedDevicesLayout = findViewById(R.id.paired_devices);
        this.scanDevicesLayout = findViewById(R.id.scan_devices);
        this.addWidgetLayout = findViewById(R.id.add_widget_btn);
        this.nativeAdFrame = findViewById(R.id.native_frame_id);
        this.drawerLayout = findViewById(R.id.drawer_layout_id);

        // Below API 26 both the widget entry and its surrounding card are hidden, so that entry
        // can only be tapped on API 26 and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            findViewById(R.id.ad_widget_card_layout).setVisibility(View.GONE);
            this.addWidgetLayout.setVisibility(View.GONE);
        }

        this.scanDevicesLayout.setOnClickListener(this);
        this.addWidgetLayout.setOnClickListener(this);

        findViewById(R.id.theme_drawer_id).setOnClickListener(this);
        findViewById(R.id.share_app_drawer_id).setOnClickListener(this);
        findViewById(R.id.more_apps_drawer_id).setOnClickListener(this);
        findViewById(R.id.rate_us_drawer_id).setOnClickListener(this);
        findViewById(R.id.privacy_policy_drawer_id).setOnClickListener(this);
        findViewById(R.id.settings_btn_id).setOnClickListener(this);

        this.pairedDevicesLayout.setOnClickListener(this);
        findViewById(R.id.turn_on_off_bl).setOnClickListener(this);
        findViewById(R.id.hamburger_icon).setOnClickListener(this);

        // The native ad is requested only when this stored flag is true. Otherwise the frame is
        // hidden only if the second flag is set, so with both flags false the empty frame stays
        // visible.
        if (AppPrefs.preferences.getBoolean("getIsNativeAdShowAA", false)) {
            // Build the native ad loader for the frame and request an ad
            NativeAdState nativeAdState = new NativeAdState();
            String adUnitId = getString(R.string.native_ad_id);
            // Both listeners get the same NativeAdState and frame, so a load and a failure act on
            // one shared state object.
            NativeAdLoadedListener loadedListener = new NativeAdLoadedListener(nativeAdState, false, this, nativeAdFrame);
            VideoOptions videoOptions = new VideoOptions.Builder().build();
            NativeAdFailedListener failedListener = new NativeAdFailedListener(nativeAdState, nativeAdFrame);
            AdLoader adLoader = new AdLoader.Builder(this, adUnitId)
                    .forNativeAd(loadedListener)
                    .withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build())
                    .withAdListener(failedListener)
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            if (AppPrefs.preferences.getBoolean("setIsNativeDisappearAA", false)) nativeAdFrame.setVisibility(View.GONE);
        }

        // getDefaultAdapter returns null on hardware without Bluetooth, which selects the disabled
        // layout below.
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Runs before the adapter check, so permissions are asked for even on a device with no
        // adapter.
        requestBluetoothPermissions();

        if (bluetoothAdapter == null) {

            this.enableButton.setText(R.string.this_device_not_support);
            this.enableButton.setEnabled(false);
            this.pairedDevicesLayout.setEnabled(false);
            this.scanDevicesLayout.setEnabled(false);
            this.addWidgetLayout.setEnabled(false);
        } else {
            // Any exception from isEnabled is swallowed, leaving the status image and button as
            // the layout defines them.
            try {

                if (this.bluetoothAdapter.isEnabled()) {
                    showEnabledState();
                } else {
                    // Only the status image and button change here; the three entries keep the
                    // enabled state the layout gives them, and handleAction checks isEnabled again
                    // before acting.
                    this.statusImage.setImageResource(R.drawable.switch_off);
                    this.enableButton.setText(R.string.enale_blt);
                    this.enableButton.setEnabled(true);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Puts the screen in the on state and re-enables the three entries, which onCreate disables
     * only when there is no adapter. It is called from onCreate and after a confirmed enable
     * request in onActivityResult.
     */
    public final void showEnabledState() {
        this.statusImage.setImageResource(R.drawable.switch_on);
        this.enableButton.setText(R.string.disable_btl);
        this.enableButton.setEnabled(true);
        this.pairedDevicesLayout.setEnabled(true);
        this.scanDevicesLayout.setEnabled(true);
        this.addWidgetLayout.setEnabled(true);
    }

    /**
     * Closes the start-side drawer only if it is open. Drawer entries call it before they show a
     * dialog or leave the screen.
     */
    public void closeDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Dispatches by view id in one if-else chain, and an id not listed does nothing. The scan,
     * paired and widget taps each log an event and then pass a string key to handleAction.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_devices) {


            EventLogger.logEvent(this, "scan_button_click");

            handleAction("scan");

        } else if (v.getId() == R.id.paired_devices) {

            EventLogger.logEvent(this, "pair_button_click");

            handleAction("pair");

        } else if (v.getId() == R.id.add_widget_btn) {

            EventLogger.logEvent(this, "add_widget_button_click");

            handleAction("widget");

        } else if (v.getId() == R.id.hamburger_icon) {

            EventLogger.logEvent(this, "hamburger_drawer_btn");

            // Opens only a closed drawer; tapping the icon while the drawer is open does nothing.
            if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        } else if (v.getId() == R.id.more_apps_drawer_id) {

            EventLogger.logEvent(this, "more_apps_drawer_btn");

            EventLogger.openMoreApps(this);
        } else if (v.getId() == R.id.theme_drawer_id) {

            closeDrawer();

            EventLogger.logEvent(this, "themes_drawer_btn");

            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.theme_dialog, null);
            AlertDialog dialog = builder.create();
            dialog.setView(dialogView);
            RadioButton lightTheme = dialogView.findViewById(R.id.light_radio);
            RadioButton darkTheme = dialogView.findViewById(R.id.dark_radio);
            RadioButton systemDefault = dialogView.findViewById(R.id.system_default);
            RadioGroup themeGroup = dialogView.findViewById(R.id.radio_group);
            ImageView closeBottomSheet = dialogView.findViewById(R.id.close_bottom_sheet_icon_id);

            // The radio for the stored mode is pre-checked: 0 is system default, 1 is light, and
            // any other value is dark, so a stored 2 or 5 both check dark.
            if (appPrefs.getThemeMode() == 0) {
                systemDefault.setChecked(true);
            } else if (appPrefs.getThemeMode() == 1) {
                lightTheme.setChecked(true);
            } else {
                darkTheme.setChecked(true);
            }

            closeBottomSheet.setOnClickListener(new ThemeCloseListener(this, dialog));

            themeGroup.setOnCheckedChangeListener(new ThemeCheckedListener(this, dialog));
            dialog.setCancelable(true);
            // Back dismisses this dialog but a tap outside it does not, unlike the exit dialog.
            dialog.setCanceledOnTouchOutside(false);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.show();
        } else if (v.getId() == R.id.privacy_policy_drawer_id) {

            closeDrawer();

            EventLogger.logEvent(this, "privacy_drawer_btn");

            // If no installed app can handle the VIEW intent for the policy link, a retry message
            // is shown instead of the activity crashing.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/policy"));
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                EventLogger.showMessage(this, getString(R.string.please_try_again));
            }
        } else if (v.getId() == R.id.share_app_drawer_id) {

            closeDrawer();

            EventLogger.logEvent(this, "share_drawer_btn_drawer_btn");

            EventLogger.shareApp(this);
        } else if (v.getId() == R.id.rate_us_drawer_id) {

            closeDrawer();

            EventLogger.logEvent(this, "rate_us_drawer_btn");

            EventLogger.rateApp(this);
        } else if (v.getId() == R.id.settings_btn_id) {

            EventLogger.logEvent(this, "settings_button_click");

            // AdManager decides whether an interstitial shows. When the callback reports an ad was
            // shown, the stored action count is reset to 0 before Settings opens; otherwise the
            // count is left as it is.
            AdManager.getInstance().showInterstitial(this, new AdCallback() {
                @Override
                public void onComplete(boolean adShowed) {
                    if (adShowed) {
                        AppPrefs.getInstance(MainActivity.this).setActionCount(0);
                    }
                    startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                }
            }, true, false);

        } else if (v.getId() == R.id.turn_on_off_bl) {
            // The outer catch swallows any failure here, including the case where the adapter is
            // null on a device without Bluetooth.
            try {
                if (bluetoothAdapter.isEnabled()) {

                    // From API 31, changing the adapter state needs BLUETOOTH_CONNECT; without it
                    // the tap returns and nothing changes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }

                    // The UI switches to off at once, without waiting for the adapter state
                    // change, but only when disable() is accepted; from API 33 it is refused and
                    // the UI stays on. The paired, scan and widget entries stay enabled.
                    if (!bluetoothAdapter.disable()) {
                        return;
                    }
                    this.statusImage.setImageResource(R.drawable.switch_off);
                    this.enableButton.setText(R.string.enale_blt);
                    this.enableButton.setEnabled(true);
                } else {

                    try {
                        // Request code 1000 ties the answer to onActivityResult, which switches
                        // the UI on only for RESULT_OK. Only a SecurityException shows a message;
                        // any other exception is ignored.
                        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1000);
                    } catch (Exception e) {
                        if (e instanceof SecurityException) {
                            EventLogger.showMessage(this, getString(R.string.please_grant_permission));
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Runs an entry action only after four ordered checks: adapter present, permission not
     * blocked, permission not merely denied, adapter on. The key is "scan" or "pair", and any
     * other string is treated as the widget action. For example, with a denied permission that can
     * still be asked for, the permissions are requested again and the action is dropped, so the
     * user must tap once more after granting.
     */
    public final void handleAction(String action) {

        if (bluetoothAdapter == null) {
            EventLogger.showMessage(this, getString(R.string.please_try_again));
        } else if (getPermissionStatus().equals("block")) {
            Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.location_dailog);
            dialog.show();
            // Called after show; back and outside taps cannot close the dialog, so the user must
            // answer with yes or no.
            dialog.setCancelable(false);
            TextView title = dialog.findViewById(R.id.perm_title);
            TextView subTitle = dialog.findViewById(R.id.perm_sub_title);
            // From API 31, where the Bluetooth permissions are asked for, the dialog text is
            // replaced with Bluetooth wording. Below that, the layout's own location text stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                title.setText(getString(R.string.blt_permission));
                subTitle.setText(getString(R.string.blt_per_msg));
            }
            Button no = dialog.findViewById(R.id.no);
            Button yes = dialog.findViewById(R.id.yes);
            no.setOnClickListener(new PermissionDenyListener(this, dialog));
            yes.setOnClickListener(new PermissionAllowListener(this, dialog));
        } else if (getPermissionStatus().equals("denied")) {
            requestBluetoothPermissions();
        } else if (!this.bluetoothAdapter.isEnabled()) {

            try {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1000);
            } catch (Exception e) {
                if (e instanceof SecurityException) {
                    EventLogger.showMessage(this, getString(R.string.please_grant_permission));
                }
            }
        } else {
            // The scan screen receives an extra named "scan" whose value is also "scan".
            if (action.equals("scan")) {
                AdManager.getInstance().showInterstitial(this, new AdCallback() {
                    @Override
                    public void onComplete(boolean adShowed) {
                        if (adShowed) {
                            AppPrefs.getInstance(MainActivity.this).setActionCount(0);
                        }
                        startActivity(new Intent(MainActivity.this, BluetoothScanActivity.class).putExtra("scan", "scan"));
                    }
                }, true, false);
            } else if (action.equals("pair")) {
                AdManager.getInstance().showInterstitial(this, new AdCallback() {
                    @Override
                    public void onComplete(boolean adShowed) {
                        if (adShowed) {
                            AppPrefs.getInstance(MainActivity.this).setActionCount(0);
                        }
                        // In this branch the counter reset happens before the permission check. So
                        // on API 31 and above, without BLUETOOTH_CONNECT, an ad shown still resets
                        // the count even though the paired screen never opens.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                        }
                        // getBondedDevices returns a Set, and putParcelableArrayListExtra needs an
                        // ArrayList, so the bonded devices are copied. They are read after the ad,
                        // so the list reflects the bonds at that moment.
                        ArrayList<BluetoothDevice> bondedDevices = new ArrayList<>();
                        bondedDevices.addAll(bluetoothAdapter.getBondedDevices());
                        Intent intent = new Intent(MainActivity.this, PairedDevicesActivity.class);
                        intent.putParcelableArrayListExtra("device.list", bondedDevices);
                        startActivity(intent);

                    }
                }, true, false);

            } else {

                AdManager.getInstance().showInterstitial(this, new AdCallback() {
                    @Override
                    public void onComplete(boolean adShowed) {
                        // Here the permission check comes before the reset. Without
                        // BLUETOOTH_CONNECT the callback returns early and the count is kept even
                        // if an ad was shown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                        }
                        if (adShowed) {
                            AppPrefs.getInstance(MainActivity.this).setActionCount(0);
                        }
                        ArrayList<BluetoothDevice> bondedDevices = new ArrayList<>();
                        bondedDevices.addAll(bluetoothAdapter.getBondedDevices());
                        Intent intent = new Intent(MainActivity.this, AddWidgetActivity.class);
                        intent.putParcelableArrayListExtra("device.list", bondedDevices);
                        startActivity(intent);
                    }
                }, true, false);
            }
        }
    }

    /**
     * Does nothing below API 23, where permissions are granted at install. From API 31 it asks for
     * CONNECT, SCAN and ADMIN together with code 22 if any one is missing. On API 23 to 30 it asks
     * for fine and coarse location with code 11.
     */
    public void requestBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                        checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED ||
                        checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADMIN}, 22);
                }
            } else if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 11);
            }
        }
    }

    // Returns "grant", "denied" (can ask again) or "block" (no rationale to show)
    public final String getPermissionStatus() {

        // Only one permission decides the result: SCAN on API 31 and above, FINE_LOCATION below.
        // So with SCAN granted and CONNECT refused, the result is still "grant". A false rationale
        // flag can mean the user refused further prompts or has not yet been asked at all, and
        // both return "block".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.BLUETOOTH_SCAN)) {
                    return "block";
                }
                return "denied";
            }
            return "grant";
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                return "block";
            }
            return "denied";
        }
        return "grant";
    }

    /**
     * Only a confirmed enable (code 1000 with RESULT_OK) is acted on, so a cancelled request
     * leaves the off state. When the back-press count setting is on, the action counter goes up by
     * one, for example from 3 to 4, before the on state is shown.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (resultCode == RESULT_OK && reqCode == 1000) {
            if (appPrefs.isBackPressCountEnabled()) {
                appPrefs.setActionCount(appPrefs.getActionCount() + 1);
            }
            showEnabledState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops a running discovery when the activity leaves the foreground. The status must be
     * "grant" first, because isDiscovering and cancelDiscovery need the scan permission on API 31
     * and above.
     */
    @Override
    public void onPause() {
        if (this.bluetoothAdapter != null && getPermissionStatus().equals("grant") && this.bluetoothAdapter.isDiscovering()) {
            this.bluetoothAdapter.cancelDiscovery();
        }
        super.onPause();
    }

    /**
     * Request codes 11 (location) and 22 (Bluetooth) match those sent by
     * requestBluetoothPermissions; the screen state is not refreshed here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 11) {
            if (grantResults.length > 0 && requestCode == 11 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                int coarseLocationResult = grantResults[1];
            }
        } else if (grantResults.length > 0 && requestCode == 22 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            int bluetoothAdminResult = grantResults[2];
        }
    }

    /**
     * Back first closes an open drawer and stops there. Only with the drawer shut does it show the
     * exit dialog, and super is not called, so the default back handling does not run here.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
            return;
        }

        EventLogger.logEvent(this, "main_act_back_press");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.exit_dialog, null);
        AlertDialog dialog = builder.create();
        dialog.setView(dialogView);
        Button okayBtn = dialogView.findViewById(R.id.okay_btn_id);
        Button cancelBtn = dialogView.findViewById(R.id.cancel_btn_id);
        ImageView closeBottomSheet = dialogView.findViewById(R.id.close_bottom_sheet_icon_id);
        RatingBar ratingBar = dialogView.findViewById(R.id.rating_bar_id);
        // Each control in the exit dialog gets its own listener, and all but the rating bar also
        // receive the dialog.
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
        okayBtn.setOnClickListener(new ExitConfirmListener(this, dialog));
        closeBottomSheet.setOnClickListener(new ExitCloseListener(this, dialog));
        cancelBtn.setOnClickListener(new ExitCancelListener(this, dialog));
        dialog.setCancelable(true);
        // Unlike the theme dialog, a tap outside this dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }
}
