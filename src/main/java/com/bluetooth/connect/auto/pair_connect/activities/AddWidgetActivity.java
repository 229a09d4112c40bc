/*
 * Lets the user choose one bonded Bluetooth device from a list and asks the launcher to pin a
 * home-screen widget for it. onCreate wires the views and then branches on the string from
 * getPermissionState. In "block" it shows a non-cancelable explanation dialog. In "denied" it
 * requests the runtime permissions directly. Otherwise a disabled adapter gets the system enable
 * prompt, and an enabled one goes to loadBondedDevices. onRequestPermissionsResult and
 * onActivityResult rejoin that same path. The list adapter reports taps through onDeviceSelected,
 * which sets selectedDevice for the add-widget click to read.
 */
package com.bluetooth.connect.auto.pair_connect.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.bluetooth.connect.auto.pair_connect.R;
import com.bluetooth.connect.auto.pair_connect.widgetwork.MyWidgetProvider;

import app.bluetooth.devices.SelectableDeviceAdapter;

import listeners.PermissionAllowListener;
import listeners.PermissionDenyListener;

import utils.AppPrefs;
import utils.EventLogger;

import java.util.ArrayList;

public class AddWidgetActivity extends AppCompatActivity implements SelectableDeviceAdapter.DeviceSelectionListener,
        View.OnClickListener {

    /**
     * Preferences wrapper from AppPrefs.getInstance, set in onCreate before any click can reach
     * onBackPressed. Its action count goes up by one per counted back press.
     */
    public AppPrefs counterStore;
    /**
     * Backing list handed to SelectableDeviceAdapter. loadBondedDevices fills it from the
     * adapter's bonded set with addAll, and nothing in this class clears it.
     */
    public ArrayList<BluetoothDevice> devices = new ArrayList<>();

    public Button addWidgetButton;

    public RecyclerView recyclerView;
    public BluetoothAdapter bluetoothAdapter;

    public TextView noDeviceText;
    /**
     * Stays null until onDeviceSelected receives a non-null device. The add-widget click checks it
     * before it reads the name.
     */
    public BluetoothDevice selectedDevice;

    /**
     * One request code is used for both the Bluetooth request and the location request.
     * onRequestPermissionsResult compares against it.
     */
    public int permissionRequestCode = 110;

    @Override
    public void onBackPressed() {
        // A back press counts as one user action only when the preferences enable back-press
        // counting. Otherwise it just closes the screen.
        if (counterStore.isBackPressCountEnabled()) {
            counterStore.setActionCount(counterStore.getActionCount() + 1);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_press:
                onBackPressed();
                break;

            case R.id.add_widget_btn_id:
                if (selectedDevice == null) {
                    EventLogger.showMessage(this, getString(R.string.please_select_device_to_add));
                } else {
                    // Saves the chosen device's name under a fixed preference key. This happens
                    // before the version check, so it is written even when pinning is not
                    // possible.
                    AppPrefs.preferences.edit().putString("getCurrentWidgetNameAA", selectedDevice.getName()).apply();
                    // Pinning a widget from an app needs API 26 (O). Older versions only get the
                    // not-supported message.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AppWidgetManager appWidgetManager = getSystemService(AppWidgetManager.class);
                        ComponentName myProvider = new ComponentName(AddWidgetActivity.this,
                                MyWidgetProvider.class);
                        Bundle extras = new Bundle();
                        extras.putString("ggg","ggg");
                        // The pin request is made only when the current launcher reports that it
                        // supports pin requests.
                        if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                            // The callback broadcast goes to MyWidgetProvider and is immutable,
                            // which API 31 and up require for a PendingIntent. With request code 0
                            // and the same intent, repeated taps get the same PendingIntent back.
                            PendingIntent pin_intent = PendingIntent.getBroadcast(AddWidgetActivity.this, 0,
                                    new Intent(this, MyWidgetProvider.class), PendingIntent.FLAG_IMMUTABLE);
                            // Sent to the widget provider once the widget has been pinned
                            appWidgetManager.requestPinAppWidget(myProvider, extras, pin_intent);
                        }

                    } else {
                        EventLogger.showMessage(this, getString(R.string.device_widget_not_support));

                    }
                }
                break;

            // The empty-list text doubles as a link to the scan screen. It passes a "scan" extra.
            case R.id.no_device_found_id:
                startActivity(new Intent(AddWidgetActivity.this, BluetoothScanActivity.class).putExtra("scan", "scan"));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_widget);

        counterStore = AppPrefs.getInstance(this);
        recyclerView = findViewById(R.id.recycler_view_id);
        addWidgetButton = findViewById(R.id.add_widget_btn_id);
        noDeviceText = findViewById(R.id.no_device_found_id);

        addWidgetButton.setOnClickListener(this);
        noDeviceText.setOnClickListener(this);
        findViewById(R.id.back_press).setOnClickListener(this);

        // getDefaultAdapter returns null on hardware without Bluetooth. onCreate then returns
        // after the message, so no permission flow runs and the list stays empty.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            EventLogger.showMessage(this, getString(R.string.this_device_not_support));
            return;
        }

        // "block" means the permission is missing and no rationale is due.
        // shouldShowRequestPermissionRationale returns false both before the first request and
        // after a "don't ask again" refusal, so both cases reach this dialog.
        if (getPermissionState().equals("block")) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.location_dailog);
            dialog.show();
            // Back and outside taps cannot close the dialog, so the user has to pick one of its
            // two buttons. Each button's listener receives this activity and the dialog.
            dialog.setCancelable(false);
            TextView permTitle = dialog.findViewById(R.id.perm_title);
            TextView permSubTitle = dialog.findViewById(R.id.perm_sub_title);
            // From API 31, where the Bluetooth permissions are asked for, the dialog text is
            // switched to Bluetooth wording. Below that, the layout's own location text stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permTitle.setText(getString(R.string.blt_permission));
                permSubTitle.setText(getString(R.string.blt_per_msg));
            }
            Button dialogBtn_cancel = dialog.findViewById(R.id.no);
            Button dialogBtn_okay = dialog.findViewById(R.id.yes);
            dialogBtn_cancel.setOnClickListener(new PermissionDenyListener(AddWidgetActivity.this, dialog));
            dialogBtn_okay.setOnClickListener(new PermissionAllowListener(AddWidgetActivity.this, dialog));
        } else if (getPermissionState().equals("denied")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 31 and up the three Bluetooth permissions are requested unless all three
                // are already held. Below that, the two location permissions are requested, since
                // discovery needs location there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (!(checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED)) {
                        ActivityCompat.requestPermissions(AddWidgetActivity.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT,
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_ADMIN}, permissionRequestCode);
                    }
                } else {
                    if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                        ActivityCompat.requestPermissions(AddWidgetActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION}, permissionRequestCode);
                    }
                }

            }
        } else if (!bluetoothAdapter.isEnabled()) {
            // The permission is granted but Bluetooth is off, so the user is asked to turn it on.
            // Request code 1000 comes back in onActivityResult. Only a SecurityException produces
            // the grant-permission message.
            try {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1000);
            } catch (Exception e) {
                if (e instanceof SecurityException) {
                    EventLogger.showMessage(this, getString(R.string.please_grant_permission));
                }
            }
        } else {
            loadBondedDevices();
        }
    }

    public final void loadBondedDevices() {
        // Reading bonded devices needs BLUETOOTH_CONNECT only from API 31. Below that, the version
        // test alone lets the code in.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // An empty bonded set shows the no-device text, which is also the link to scanning. In
            // that case no adapter is attached to the RecyclerView.
            if (bluetoothAdapter.getBondedDevices().size() == 0) {
                noDeviceText.setVisibility(View.VISIBLE);
            } else {
                noDeviceText.setVisibility(View.GONE);
                devices.addAll(bluetoothAdapter.getBondedDevices());
                SelectableDeviceAdapter deviceAdapter = new SelectableDeviceAdapter(devices,
                        AddWidgetActivity.this);
                recyclerView.setAdapter(deviceAdapter);
            }
        }else{
            EventLogger.showMessage(this, getString(R.string.please_grant_permission));
        }
    }

    /**
     * Returns "grant", "denied" or "block". On API 31 and up the answer is keyed on BLUETOOTH_SCAN
     * alone, below that on ACCESS_FINE_LOCATION alone, so the other permissions requested with
     * them do not affect the state.
     */
    public final String getPermissionState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return blt_scan_permission();
        } else {
            return loc_permission();
        }
    }

    /**
     * Missing with rationale gives "denied", missing without rationale gives "block", and held
     * gives "grant".
     */
    private String blt_scan_permission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_SCAN)) {
                return "denied";
            }
            return "block";
        } else {
            return "grant";
        }
    }

    /**
     * Same three-way mapping as blt_scan_permission, applied to fine location.
     */
    private String loc_permission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                return "denied";
            } else {
                return "block";
            }
        } else {
            return "grant";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list loads only when request 1000 returns RESULT_OK, that is, when the user turned
        // Bluetooth on. A refusal leaves the screen with no list.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            loadBondedDevices();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant from the system prompt goes on as onCreate does in the "grant" state.
        if (requestCode == permissionRequestCode && getPermissionState().equals("grant")) {
            if (!bluetoothAdapter.isEnabled()) {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1000);
            } else {
                loadBondedDevices();
            }
        }
    }

    @Override
    public void onDeviceSelected(BluetoothDevice device) {
        // Null reports are ignored, so the previous selection stays in place.
        if (device != null) {
            selectedDevice = device;
        }
    }
}
