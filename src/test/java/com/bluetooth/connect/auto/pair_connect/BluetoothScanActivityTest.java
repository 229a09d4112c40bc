/*
 * Robolectric tests of the scan screen, driven by the broadcasts the system would send. Found
 * devices are listed once each with their type and can be paired. The scanning dialog's cancel
 * stops discovery, the refresh dialog's okay rescans with an empty list, and the search-for filter
 * keeps only matching types. Each broadcast is followed by idle, so the screen's receiver has run
 * before the asserts.
 */
package com.bluetooth.connect.auto.pair_connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bluetooth.connect.auto.pair_connect.activities.BluetoothScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import listeners.SearchForMenuListener;

@RunWith(RobolectricTestRunner.class)
public class BluetoothScanActivityTest extends AppTestSupport {
    /**
     * The same default adapter whose shadow AppTestSupport turns on before each test.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    private BluetoothScanActivity launch() {
        // Each launch carries the "scan" extra; the first test checks that discovery is running
        // right after launch.
        return launch(BluetoothScanActivity.class, new Intent().putExtra("scan", "scan"));
    }

    /**
     * Sends the action with the device as EXTRA_DEVICE, then runs the looper so the registered
     * receiver gets it before the test goes on.
     */
    private void broadcast(String action, BluetoothDevice device) {
        app.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
    }

    /**
     * Reads one text view from the row bound at the given adapter position; the row must be laid
     * out, or the holder is null.
     */
    private static String rowText(BluetoothScanActivity activity, int position, int viewId) {
        RecyclerView.ViewHolder holder = activity.scanRecyclerView.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(viewId)).getText().toString();
    }

    @Test
    public void foundDevicesAreListedOnceAndTapPairs() {
        BluetoothScanActivity activity = launch();
        assertTrue(adapter.isDiscovering());
        BluetoothDevice speaker = device("00:11:22:33:44:01", "Speaker One", BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER, BluetoothDevice.BOND_NONE);
        BluetoothDevice phone = device("00:11:22:33:44:02", "Phone Two", BluetoothClass.Device.PHONE_SMART, BluetoothDevice.BOND_NONE);
        broadcast(BluetoothDevice.ACTION_FOUND, speaker);
        broadcast(BluetoothDevice.ACTION_FOUND, phone);
        // The speaker is reported twice; a count of two shows the repeat report is not added
        // again.
        broadcast(BluetoothDevice.ACTION_FOUND, speaker);

        assertEquals(2, activity.deviceAdapter.getItemCount());
        // The type comes from the device class: loudspeaker shows as Speaker and smartphone as
        // Mobile, in the order the devices were found.
        assertEquals("Speaker", rowText(activity, 0, R.id.blt_device_type));
        assertEquals("Mobile", rowText(activity, 1, R.id.blt_device_type));
        assertEquals(activity.getString(R.string.pair), rowText(activity, 0, R.id.btn_pair));

        // Makes createBond succeed on the shadow; the tap then leaves the speaker bonded, brings
        // the action count to 1 and shows the pairing message.
        shadowOf(speaker).setCreatedBond(true);
        activity.scanRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_pair).performClick();
        assertEquals(BluetoothDevice.BOND_BONDED, speaker.getBondState());
        assertEquals(1, prefs.getActionCount());
        assertEquals(activity.getString(R.string.pairing), ShadowToast.getTextOfLatestToast());

        // A bond-state change from bonding to bonded makes the screen show the paired message; the
        // test sends no device extra with it.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        idle();
        assertEquals(activity.getString(R.string.paired), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanningDialogCancelStopsDiscovery() {
        launch();
        // The discovery-started broadcast opens the scanning dialog, which
        // ShadowDialog.getLatestDialog returns.
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_STARTED, null);
        Dialog scanning = ShadowDialog.getLatestDialog();
        assertTrue(scanning.isShowing());

        // Cancel both closes the dialog and cancels the adapter's discovery.
        scanning.findViewById(R.id.cancel).performClick();
        assertFalse(scanning.isShowing());
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void refreshDialogOkayScansAgain() {
        BluetoothScanActivity activity = launch();
        broadcast(BluetoothDevice.ACTION_FOUND, device("00:11:22:33:44:03", "Car Three", BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO, BluetoothDevice.BOND_NONE));
        // Discovery is ended before refresh is tapped, so the isDiscovering check below can only
        // pass through the rescan.
        adapter.cancelDiscovery();

        activity.findViewById(R.id.refresh_txt_id).performClick();
        Dialog refresh = ShadowDialog.getLatestDialog();
        refresh.findViewById(R.id.okay_btn_id).performClick();
        assertFalse(refresh.isShowing());
        assertTrue(adapter.isDiscovering());
        // The rescan empties the list: one device found before, zero rows after.
        assertEquals(0, activity.deviceAdapter.getItemCount());
    }

    @Test
    public void searchForFilterKeepsOnlyTheChosenType() {
        BluetoothScanActivity activity = launch();
        // The test builds its own PopupMenu from the same menu resource, so a menu item can be
        // handed to the listener directly.
        activity.searchForText.performClick();
        PopupMenu menu = new PopupMenu(activity, activity.searchForText);
        menu.inflate(R.menu.search_for_device_menu);
        new SearchForMenuListener(activity).onMenuItemClick(menu.getMenu().findItem(R.id.car));
        // The filter is the item's resource entry name, so R.id.car gives "car".
        assertEquals("car", activity.deviceFilter);
        assertEquals(activity.getString(R.string.car), activity.searchForText.getText().toString());

        broadcast(BluetoothDevice.ACTION_FOUND, device("00:11:22:33:44:04", "Speaker Four", BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER, BluetoothDevice.BOND_NONE));
        broadcast(BluetoothDevice.ACTION_FOUND, device("00:11:22:33:44:05", "Car Five", BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO, BluetoothDevice.BOND_NONE));
        // With the filter on, only the car is listed and the speaker found first is dropped.
        assertEquals(1, activity.deviceAdapter.getItemCount());
        assertEquals("Car", rowText(activity, 0, R.id.blt_device_type));
    }
}
