/*
 * Base class for the screen tests. Before each test it grants the Bluetooth permissions, turns the
 * shadow adapter on, clears the AdManager singleton's ad fields and loads AppPrefs. After each
 * test it clears the remote-config file property and tears down every screen opened through
 * launch. Subclasses open screens with launch and run posted work with idle.
 */
package com.bluetooth.connect.auto.pair_connect;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import ads.AdManager;
import utils.AppPrefs;

/**
 * Common ground of the screen tests: granted permissions, Bluetooth on, no ad left over from an
 * earlier test, and helpers to make devices and run the main looper.
 */
public abstract class AppTestSupport {
    protected Application app;
    protected AppPrefs prefs;
    /**
     * Controllers of screens started through launch, in start order, ended in closeScreens.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // AdManager is a process-wide singleton, so its ads, listener and retry count are reset
        // here to keep one test's load result out of the next.
        AdManager manager = AdManager.getInstance();
        manager.loadedAd = null;
        manager.loadListener = null;
        manager.loadAttempts = 0;
        AdManager.activeAd = null;
        // This call also points AppPrefs.preferences at the app's preference file, which the
        // static reads elsewhere need.
        prefs = AppPrefs.getInstance(app);
    }

    /**
     * Every screen a test opened is closed after it, so that a night-mode change in a later test
     * recreates none of them.
     */
    @After
    public void closeScreens() {
        // Cleared so that a value a test set does not carry into the next test.
        System.clearProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY);
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the screen through create, start, resume and visible; idle then runs what
        // the screen posted while starting.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        idle();
        return screen.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a shadow device with a name, bond state and class. BluetoothClass has no public
     * constructor, so the class int is written to a parcel and read back through CREATOR.
     */
    protected static BluetoothDevice device(String address, String name, int deviceClass, int bondState) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bondState);
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(deviceClass);
        // Rewinds the parcel so CREATOR reads the int just written.
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        return device;
    }
}
