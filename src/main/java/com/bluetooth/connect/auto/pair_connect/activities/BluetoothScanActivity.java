/*
 * Runs Bluetooth discovery and lists the found devices so the user can pair or unpair them.
 * onCreate builds an empty PairingDeviceAdapter and, when permitted, registers scanReceiver and
 * starts discovery; it registers bondStateReceiver in every case. scanReceiver opens a scanning
 * dialog when discovery starts and dismisses it when discovery finishes. For each found device
 * that matches deviceFilter, it adds the device to both the devices list and the adapter, so the
 * two grow together and onPairClicked can index devices by the adapter position. startScan clears
 * both lists and restarts discovery, onPause cancels discovery, and onDestroy unregisters both
 * receivers.
 */
package com.bluetooth.connect.auto.pair_connect.activities;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.bluetooth.connect.auto.pair_connect.R;

import app.bluetooth.devices.PairingDeviceAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import listeners.RefreshCancelClickListener;
import listeners.RefreshCloseClickListener;
import listeners.RefreshOkayClickListener;
import listeners.SearchForMenuListener;

import ads.AdCallback;
import ads.AdManager;

import utils.AppPrefs;
import utils.EventLogger;

public class BluetoothScanActivity extends AppCompatActivity implements View.OnClickListener, PairingDeviceAdapter.PairClickListener {
    public BluetoothAdapter bluetoothAdapter;

    public RecyclerView scanRecyclerView;
    public TextView emptyText;
    public Dialog scanDialog;
    public PairingDeviceAdapter deviceAdapter;
    /**
     * Holds the devices accepted by the filter, in discovery order. The contains checks keep each
     * device once, because BluetoothDevice equality compares hardware addresses.
     */
    public final ArrayList<BluetoothDevice> devices = new ArrayList<>();
    public AppPrefs counterStore;
    /**
     * Category key that scanReceiver switches on: "all", "speaker", "car", "headphones", "watch",
     * "laptop" or "mobile". Any other value matches no case, so no found device is added.
     */
    public String deviceFilter = "all";
    public TextView searchForText;


    /**
     * Shows a toast for only two transitions: bonding to bonded ("paired") and bonded to none
     * ("unpaired"). Every bond change, including the start of bonding or a failed attempt, still
     * refreshes the rows.
     */
    public final BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                    int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                    int prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
                    if (state == BluetoothDevice.BOND_BONDED && prevState == BluetoothDevice.BOND_BONDING) {
                        Toast.makeText(getApplicationContext(), getString(R.string.paired), Toast.LENGTH_SHORT).show();
                    } else if (state == BluetoothDevice.BOND_NONE && prevState == BluetoothDevice.BOND_BONDED) {
                        Toast.makeText(getApplicationContext(), getString(R.string.unpaired), Toast.LENGTH_SHORT).show();
                    }
                    deviceAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // Any exception from the toast or the adapter refresh is logged with no details,
                // and the broadcast is dropped.
                Log.d("TAG", "onReceive: ");
            }
        }
    };

    /**
     * Handles adapter state and discovery broadcasts. Found devices that match the
     * selected filter and are not yet listed are added to the list and the adapter.
     */

    public final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // On API 31 and up, every broadcast is ignored without BLUETOOTH_CONNECT. That
                // includes discovery start and finish, so no dialog is shown or dismissed then.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(BluetoothScanActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (state == BluetoothAdapter.STATE_ON)
                        Log.d("TAG", "Scanning process: " + "STATE_ON");
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    // A new dialog is built on each discovery start and stored in scanDialog,
                    // replacing the earlier reference.
                    showScanDialog();
                    Log.d("TAG", "Scanning process: " + "ACTION_DISCOVERY_STARTED");
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    if (scanDialog != null) {
                        scanDialog.dismiss();
                    }
                    Log.d("TAG", "Scanning process: " + "ACTION_DISCOVERY_FINISHED");
                    // When nothing matched the filter, the empty text replaces the list. When
                    // something matched, visibility stays as the found events left it.
                    if (devices.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        scanRecyclerView.setVisibility(View.GONE);
                    }
                } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    //Get the bluetooth device from the Intent
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    BluetoothClass bluetoothClass = device.getBluetoothClass();
                    // The list is made visible on every found event, before the filter decides
                    // whether this device is added.
                    emptyText.setVisibility(View.GONE);
                    scanRecyclerView.setVisibility(View.VISIBLE);
                    // Each category accepts a fixed set of BluetoothClass device-class constants.
                    // For example, a device reporting AUDIO_VIDEO_CAR_AUDIO is added under "car"
                    // or "all", and skipped under "speaker" or any other category.
                    switch (deviceFilter) {
                        case "all":
                            // Discovery can report the same device more than once. The contains
                            // check adds it only the first time, to both lists together so their
                            // positions stay aligned.
                            if (!devices.contains(device)) {
                                devices.add(device);
                                deviceAdapter.addDevice(device);
                            }
                            break;

                        case "speaker":
                            if (bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED) {
                                if (!devices.contains(device)) {
                                    devices.add(device);
                                    deviceAdapter.addDevice(device);
                                }
                            }
                            break;


                        case "car":
                            // Besides car audio, the "car" category also accepts the TOY_VEHICLE
                            // class.
                            if (bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.TOY_VEHICLE) {
                                if (!devices.contains(device)) {
                                    devices.add(device);
                                    deviceAdapter.addDevice(device);
                                }
                            }
                            break;


                        case "headphones":
                            if (bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_MICROPHONE) {
                                if (!devices.contains(device)) {
                                    devices.add(device);
                                    deviceAdapter.addDevice(device);
                                }
                            }
                            break;


                        case "watch":
                            if (bluetoothClass.getDeviceClass() == BluetoothClass.Device.WEARABLE_WRIST_WATCH
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.WEARABLE_UNCATEGORIZED
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.WEARABLE_PAGER) {
                                if (!devices.contains(device)) {
                                    devices.add(device);
                                    deviceAdapter.addDevice(device);
                                }
                            }
                            break;


                        case "laptop":
                            // The "laptop" category takes every computer class, plus the
                            // video-monitor and VCR audio/video classes.
                            if (bluetoothClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_HANDHELD_PC_PDA
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_DESKTOP
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_LAPTOP
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_SERVER
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_UNCATEGORIZED
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_WEARABLE
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_VIDEO_MONITOR
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_VCR) {
                                if (!devices.contains(device)) {
                                    devices.add(device);
                                    deviceAdapter.addDevice(device);
                                }
                            }
                            break;


                        case "mobile":
                            if (bluetoothClass.getDeviceClass() == BluetoothClass.Device.PHONE_CELLULAR
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.PHONE_CORDLESS
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.PHONE_ISDN
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.PHONE_SMART
                                    || bluetoothClass.getDeviceClass() == BluetoothClass.Device.PHONE_UNCATEGORIZED) {
                                if (!devices.contains(device)) {
                                    devices.add(device);
                                    deviceAdapter.addDevice(device);
                                }
                            }
                            break;
                    }
                    Log.d("TAG", "Scanning process: " + "ACTION_FOUND");
                }
            } catch (Exception e) {
                // Any exception inside a broadcast is only logged. The receiver stays registered
                // and handles the next broadcast normally.
                Log.d("TAG", "Scanning process: " + "Exception " + e.getMessage());
                Log.d("TAG", "onReceive: ");
            }
        }
    };

    /**
     * Empties the adapter's own list and redraws it, then empties devices, so both restart at
     * position 0 together. On API 31 and up without BLUETOOTH_CONNECT it returns after clearing,
     * leaving an empty list and no scan.
     */
    public void startScan() {
        List<BluetoothDevice> deviceList = deviceAdapter.devices;
        if (deviceList != null) {
            deviceList.clear();
            deviceAdapter.notifyDataSetChanged();
        }
        devices.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (bluetoothAdapter != null)
            bluetoothAdapter.startDiscovery();

    }

    @Override
    public void onBackPressed() {
        // A back press counts as one user action only when the preferences enable back-press
        // counting.
        if (counterStore.isBackPressCountEnabled()) {
            counterStore.setActionCount(counterStore.getActionCount() + 1);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Refresh first asks for confirmation in a dialog that back or an outside tap can
            // close. Its okay, cancel and close views each get a listener that receives this
            // activity and the dialog.
            case R.id.refresh_txt_id:
                EventLogger.logEvent(BluetoothScanActivity.this, "refresh_scan_btn");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = LayoutInflater.from(this).inflate(R.layout.refresh_dialog, null);
                final AlertDialog dialog = builder.create();
                dialog.setView(view);
                Button okay_btn = view.findViewById(R.id.okay_btn_id);
                Button cancel_btn = view.findViewById(R.id.cancel_btn_id);
                ImageView close_icon = view.findViewById(R.id.close_bottom_sheet_icon_id);
                cancel_btn.setOnClickListener(new RefreshCancelClickListener(this, dialog));
                close_icon.setOnClickListener(new RefreshCloseClickListener(this, dialog));
                okay_btn.setOnClickListener(new RefreshOkayClickListener(this, dialog));
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                // The transparent window background lets the inflated layout's own shape show.
                // getWindow is checked because it may be null.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.show();
                break;

            case R.id.back_press:
                EventLogger.logEvent(BluetoothScanActivity.this, "details_Act_back_press");
                // The back arrow calls finish directly. It skips onBackPressed, so it is never
                // counted as an action.
                finish();
                break;

            case R.id.search_for_id:
                EventLogger.logEvent(BluetoothScanActivity.this, "search_for_click");
                // Shows the category menu anchored to the tapped text. Item taps go to
                // SearchForMenuListener, which receives this activity.
                PopupMenu popupMenu = new PopupMenu(this, v);
                popupMenu.getMenuInflater().inflate(R.menu.search_for_device_menu, popupMenu.getMenu());
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(new SearchForMenuListener(this));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_devices);

        counterStore = AppPrefs.getInstance(this);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        scanRecyclerView = findViewById(R.id.scan_recycler_view);
        emptyText = findViewById(R.id.no_device_found);
        searchForText = findViewById(R.id.search_for_id);

        findViewById(R.id.back_press).setOnClickListener(this);
        findViewById(R.id.refresh_txt_id).setOnClickListener(this);
        searchForText.setOnClickListener(this);


        deviceAdapter = new PairingDeviceAdapter(this);

        scanRecyclerView.setAdapter(deviceAdapter);

        // The discovery broadcasts are registered, and discovery started, only below API 31 or
        // when BLUETOOTH_CONNECT is held. Without it the screen stays empty and scanReceiver stays
        // unregistered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            EventLogger.logEvent(this, "detail_act_scan_screen_part");
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            registerReceiver(scanReceiver, filter);
            if (bluetoothAdapter != null)
                bluetoothAdapter.startDiscovery();
        }

        // Registered in every case, which is why onDestroy unregisters it without a guard.
        registerReceiver(bondStateReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }

    @Override
    public void onPairClicked(int position) {
        // The position comes from the adapter row and indexes devices. Both lists receive the same
        // devices in the same order from scanReceiver and are both cleared in startScan.
        BluetoothDevice device = devices.get(position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        // A bonded device is unbonded through removeBond, which is not public API and so is
        // reached by reflection. Any other bond state, including bonding, goes to createBond, and
        // only that path counts an action and shows the pairing message. Reflection failures are
        // only printed. The result arrives later through bondStateReceiver.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            try {
                Method method = device.getClass().getMethod("removeBond");
                method.invoke(device);
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventLogger.logEvent(this, "unpaired_item_btn_click");
        } else {
            EventLogger.logEvent(this, "paired_item_btn_click");
            counterStore.setActionCount(counterStore.getActionCount() + 1);
            EventLogger.showMessage(this, getString(R.string.pairing));
            try {
                Method method = device.getClass().getMethod("createBond");
                method.invoke(device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch. Only its cancel text closes it,
     * and only after the interstitial call completes.
     */
    public void showScanDialog() {
        scanDialog = new Dialog(this);
        scanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        scanDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        scanDialog.setContentView(R.layout.scanning_dailog);
        scanDialog.show();
        scanDialog.setCancelable(false);
        TextView cancelBtn = scanDialog.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The interstitial call comes first. Dismissing the dialog and stopping discovery
                // wait for its onComplete, whether or not an ad was shown.
                AdManager.getInstance().showInterstitial(BluetoothScanActivity.this, new AdCallback() {
                    @Override
                    public void onComplete(boolean adShowed) {
                        if (adShowed) {
                            // A shown ad resets the counter to 0. Either way the dialog is
                            // dismissed and discovery stopped.
                            counterStore.setActionCount(0);
                        }
                        scanDialog.dismiss();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(BluetoothScanActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                        }
                        // Cancelling discovery makes the system send ACTION_DISCOVERY_FINISHED.
                        // scanReceiver then dismisses scanDialog again and shows the empty text
                        // when nothing matched.
                        bluetoothAdapter.cancelDiscovery();
                    }
                }, true, false);
            }
        });
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(bondStateReceiver);
        if (scanReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that was never
                // registered, which is the case when onCreate skipped the permission branch. The
                // catch absorbs that.
                unregisterReceiver(scanReceiver);
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(bluetoothAdapter!=null) {
            // Discovery is cancelled whenever the screen pauses and is not restarted on resume.
            // Only onCreate and startScan start it.
            boolean canCancel = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                    || ContextCompat.checkSelfPermission(BluetoothScanActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
            if (canCancel && bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
        }
        super.onPause();
    }
}
