/*
 * Lists the Bluetooth devices passed in the launching intent and lets the user pair or unpair each
 * one. onCreate copies that list into the adapter, or shows the empty message when there is
 * nothing to list. A tap in the adapter comes back through onPairClicked, which starts bonding or
 * bond removal by reflection. The system's bond-state broadcasts then reach bondStateReceiver,
 * which shows a message and redraws the list. The receiver is registered in onCreate and
 * unregistered in onDestroy, so those two calls must stay paired.
 */
package com.bluetooth.connect.auto.pair_connect.activities;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bluetooth.connect.auto.pair_connect.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.bluetooth.devices.PairingDeviceAdapter;

import utils.AppPrefs;
import utils.EventLogger;

public class PairedDevicesActivity extends AppCompatActivity implements View.OnClickListener, PairingDeviceAdapter.PairClickListener {
    public RecyclerView pairedRecyclerView;
    public TextView noDeviceView;
    public PairingDeviceAdapter deviceAdapter;
    public ArrayList<BluetoothDevice> devices = new ArrayList<>();
    public AppPrefs prefs;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // When back-press counting is switched on in the preferences, each back press adds one to
        // the stored action count before the normal back handling runs.
        if (prefs.isBackPressCountEnabled()) {
            prefs.setActionCount(prefs.getActionCount() + 1);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paired_devices);
        prefs = AppPrefs.getInstance(this);
        // The list arrives under the extra key "device.list". onPairClicked later uses this same
        // list to turn tapped positions into devices.
        devices = getIntent().getExtras().getParcelableArrayList("device.list");
        EventLogger.logEvent(this, "detail_act_paired_screen_part");
        pairedRecyclerView = findViewById(R.id.paired_recycler_view);
        noDeviceView = findViewById(R.id.no_device_found);
        findViewById(R.id.back_press).setOnClickListener(this);

        deviceAdapter = new PairingDeviceAdapter( this);
        pairedRecyclerView.setAdapter(deviceAdapter);
        // The adapter may start without a list, so one is created before the clear-and-copy below.
        if (deviceAdapter.devices == null) {
            deviceAdapter.devices = new ArrayList<>();
        }
        deviceAdapter.devices.clear();
        deviceAdapter.devices.addAll(devices);
        deviceAdapter.notifyDataSetChanged();
        // The adapter keeps the list, but the recycler view is hidden and the empty message is
        // shown in its place.
        if (devices == null || devices.size() == 0) {
            noDeviceView.setVisibility(View.VISIBLE);
            pairedRecyclerView.setVisibility(View.GONE);
        }

        registerReceiver(bondStateReceiver,new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }

    @Override
    public void onPairClicked(int position) {
        BluetoothDevice devEntity = devices.get(position);
        // On Android 12 (API 31) and later, bonding calls need BLUETOOTH_CONNECT, and without it
        // the tap is ignored with no message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A bonded device is unbonded, and any other state starts bonding. Both methods are looked
        // up by name through reflection, and any failure is only printed, so the user sees no
        // error.
        if (devEntity.getBondState() == BluetoothDevice.BOND_BONDED) {
            try {
                devEntity.getClass().getMethod("removeBond").invoke(devEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventLogger.logEvent(this, "unpaired_item_btn_click");
        } else {
            EventLogger.logEvent(this, "paired_item_btn_click");
            // Only pairing attempts add one to the action count; unpairing does not.
            prefs.setActionCount(prefs.getActionCount() + 1);
            EventLogger.showMessage(this, getString(R.string.pairing));
            try {
                devEntity.getClass().getMethod("createBond").invoke(devEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_press) {
            EventLogger.logEvent(this, "details_Act_back_press");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(bondStateReceiver);
        super.onDestroy();
    }

    public final BroadcastReceiver bondStateReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent){
            try {
                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())){
                    int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                    int prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
                    // Only the bonding-to-bonded and bonded-to-none transitions show a message.
                    // Other changes, such as bonding falling back to none after a failed attempt,
                    // only refresh the list.
                    if (state == BluetoothDevice.BOND_BONDED && prevState == BluetoothDevice.BOND_BONDING){
                        EventLogger.showMessage(PairedDevicesActivity.this, getString(R.string.paired));
                    }else if (state == BluetoothDevice.BOND_NONE && prevState == BluetoothDevice.BOND_BONDED){
                        EventLogger.showMessage(PairedDevicesActivity.this, getString(R.string.unpaired));
                    }
                    // The whole adapter is redrawn for a bond change on any device, not only the
                    // one that was tapped.
                    deviceAdapter.notifyDataSetChanged();
                }
            }catch (Exception e){
                Log.d("TAG", "onReceive: ");
            }
        }
    };

}
