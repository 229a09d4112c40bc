/*
 * Robolectric tests of the add-widget screen. In the first, choosing a bonded device and pressing
 * add stores its name, pins a widget and makes the widget show that name. In the second, with no
 * bonded device, a text opens the scan screen. In the third, a permission granted from the system
 * prompt fills the list. Bonded devices, pin support and permissions are set on the shadows before
 * launch.
 */
package com.bluetooth.connect.auto.pair_connect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.bluetooth.connect.auto.pair_connect.activities.AddWidgetActivity;
import com.bluetooth.connect.auto.pair_connect.activities.BluetoothScanActivity;
import com.bluetooth.connect.auto.pair_connect.widgetwork.MyWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class AddWidgetActivityTest extends AppTestSupport {

    /**
     * Starts the screen with no intent through the base class, which records it so it is closed
     * after the test.
     */
    private AddWidgetActivity launch() {
        return launch(AddWidgetActivity.class, null);
    }

    @Test
    public void chosenDeviceIsStoredPinnedAndShownByTheWidget() {
        // The only bonded device, so it lands at adapter position 0, which the row click below
        // uses.
        BluetoothDevice car = device("00:11:22:33:66:01", "Car Kit", BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO, BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(car));
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Lets the shadow widget manager accept a pin request; the count of one widget id below
        // depends on it.
        shadowOf(widgets).setRequestPinAppWidgetSupported(true);
        AddWidgetActivity activity = launch();

        // Pressing add before any row is chosen must only show the select-a-device message.
        activity.addWidgetButton.performClick();
        assertEquals(activity.getString(R.string.please_select_device_to_add), ShadowToast.getTextOfLatestToast());

        // Selecting row 0 picks the car kit; the second add click then stores its name under the
        // key MyWidgetProvider reads.
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.addWidgetButton.performClick();
        assertEquals("Car Kit", AppPrefs.preferences.getString("getCurrentWidgetNameAA", null));
        assertEquals(1, widgets.getAppWidgetIds(new ComponentName(app, MyWidgetProvider.class)).length);

        // Creating a widget on the shadow runs MyWidgetProvider.onUpdate, so its text view shows
        // the stored name.
        int widgetId = shadowOf(widgets).createWidget(MyWidgetProvider.class, R.layout.my_widget_layout);
        TextView name = shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.widget_device_name);
        assertEquals("Car Kit", name.getText().toString());
    }

    @Test
    public void noBondedDeviceShowsTextThatOpensScan() {
        AddWidgetActivity activity = launch();
        // No bonded devices are set in this test, so the empty-state text is shown.
        assertEquals(View.VISIBLE, activity.noDeviceText.getVisibility());

        activity.noDeviceText.performClick();
        // getNextStartedActivity returns the intent the click launched, which must target the scan
        // screen.
        assertEquals(BluetoothScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void grantFromSystemPromptListsBondedDevices() {
        // Scan permission is refused and the rationale flag set, so the screen has to ask for it
        // on launch.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN, true);
        BluetoothDevice car = device("00:11:22:33:66:02", "Car Kit", BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO, BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(car));
        AddWidgetActivity activity = launch();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request carries the screen's permissionRequestCode, which is handed back below.
        assertEquals(activity.permissionRequestCode, request.requestCode);
        // The grant is applied on the shadow app first, so permission checks inside the result
        // handler pass, then the result is delivered as the system prompt would deliver it.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // After the grant the single bonded car kit is listed.
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
    }
}
