/*
 * Launches PairedDevicesActivity with Bluetooth devices passed in the "device.list" extra and
 * checks the list, the pair and unpair taps, the empty state and back-press counting. Devices come
 * from the inherited device helper with an address, name, device class and bond state. Bond
 * changes reach the activity through a hand-sent ACTION_BOND_STATE_CHANGED broadcast followed by
 * idle().
 */
package com.bluetooth.connect.auto.pair_connect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;

import com.bluetooth.connect.auto.pair_connect.activities.PairedDevicesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class PairedDevicesActivityTest extends AppTestSupport {

    /**
     * The extra needs an ArrayList, so the varargs are copied into one; a call with no devices
     * passes an empty list.
     */
    private PairedDevicesActivity launch(BluetoothDevice... devices) {
        Intent intent = new Intent().putParcelableArrayListExtra("device.list", new ArrayList<>(Arrays.asList(devices)));
        return launch(PairedDevicesActivity.class, intent);
    }

    @Test
    public void listsPassedDevicesAndTapUnpairsBondedOne() {
        BluetoothDevice headset = device("00:11:22:33:55:01", "Headset", BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET, BluetoothDevice.BOND_BONDED);
        BluetoothDevice watch = device("00:11:22:33:55:02", "Watch", BluetoothClass.Device.WEARABLE_WRIST_WATCH, BluetoothDevice.BOND_NONE);
        shadowOf(headset).setCreatedBond(true);
        PairedDevicesActivity activity = launch(headset, watch);
        // Both devices are listed whatever their bond state.
        assertEquals(2, activity.deviceAdapter.getItemCount());

        // Tapping the bonded row unpairs it, and the test expects no change to the action count.
        activity.pairedRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_pair).performClick();
        assertEquals(BluetoothDevice.BOND_NONE, headset.getBondState());
        assertEquals(0, prefs.getActionCount());

        // The receiver reads the new and previous states from the extras; a change from BONDED to
        // NONE produces the unpaired toast.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDED));
        idle();
        assertEquals(activity.getString(R.string.unpaired), ShadowToast.getTextOfLatestToast());

        // Tapping the unbonded row starts pairing, which counts as one action and shows the
        // pairing toast.
        activity.pairedRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_pair).performClick();
        assertEquals(1, prefs.getActionCount());
        assertEquals(activity.getString(R.string.pairing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyListShowsNoDeviceText() {
        // No arguments gives an empty list, so the no-device text replaces the list.
        PairedDevicesActivity activity = launch();
        assertEquals(View.VISIBLE, activity.noDeviceView.getVisibility());
        assertEquals(View.GONE, activity.pairedRecyclerView.getVisibility());
    }

    @Test
    public void backPressCountsOnlyWhenEnabled() {
        PairedDevicesActivity activity = launch();
        activity.onBackPressed();
        assertEquals(0, prefs.getActionCount());

        // Written between the two launches; only the second activity runs with counting on, so one
        // back press gives 1.
        AppPrefs.preferences.edit().putBoolean("setIsBackPressCountAA", true).apply();
        launch().onBackPressed();
        assertEquals(1, prefs.getActionCount());
    }
}
