/*
 * Drives MainActivity under Robolectric and checks its Bluetooth switch, permission prompts,
 * interstitial and native ads, drawer entries and exit dialog. Each test writes any needed
 * AppPrefs keys before launching through the inherited launch helper, then clicks views by id. It
 * reads results from the activity shadow's queue of started intents, from ShadowDialog and
 * ShadowToast, and from the action counter and theme kept in prefs. Work that the ad stubs post to
 * the main looper runs only when idle() is called, which is why several asserts sit on either side
 * of an idle().
 */
package com.bluetooth.connect.auto.pair_connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.GravityCompat;

import com.bluetooth.connect.auto.pair_connect.activities.BluetoothScanActivity;
import com.bluetooth.connect.auto.pair_connect.activities.SettingsActivity;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import ads.AdManager;
import utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    private MainActivity launch() {
        return launch(MainActivity.class, null);
    }

    private static String startedAction(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getAction();
    }

    /**
     * DrawerLayout slides the drawer over time, so one second of fake time is run, computeScroll
     * moves it to its end position, and idle() runs what that posted; the isDrawerOpen checks
     * after each drawer action depend on this.
     */
    private static void finishDrawerAnimation(MainActivity activity) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.drawerLayout.computeScroll();
        idle();
    }

    @Test
    public void bluetoothSwitchTurnsOnThroughRequestAndOffThroughDisable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Starts with the adapter off so the button shows the enable text.
        shadowOf(adapter).setEnabled(false);
        // Written before launch; with this flag on, the test expects the action count to read 1
        // after the enable result arrives.
        AppPrefs.preferences.edit().putBoolean("setIsBackPressCountAA", true).apply();
        MainActivity activity = launch();
        assertEquals(activity.getString(R.string.enale_blt), activity.enableButton.getText().toString());

        activity.findViewById(R.id.turn_on_off_bl).performClick();
        // Turning on does not call enable() directly but starts the system ACTION_REQUEST_ENABLE
        // screen for a result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        // No system screen runs here, so the shadow adapter is switched on by hand before
        // RESULT_OK is delivered; the button text is then expected to flip to the disable label.
        shadowOf(adapter).setEnabled(true);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.disable_btl), activity.enableButton.getText().toString());
        assertEquals(1, prefs.getActionCount());

        // Turning off goes straight through disable() with no request screen, so the adapter is
        // already off right after the click.
        activity.findViewById(R.id.turn_on_off_bl).performClick();
        assertFalse(adapter.isEnabled());
        assertEquals(activity.getString(R.string.enale_blt), activity.enableButton.getText().toString());
    }

    /**
     * The adapter as on API 33 and later, where an app's disable() is refused and returns false.
     */
    @Implements(BluetoothAdapter.class)
    public static class RefusingDisableAdapter extends ShadowBluetoothAdapter {
        /**
         * Only disable() is replaced; the test expects the adapter to stay enabled, so the button
         * must keep the disable label instead of flipping.
         */
        @Implementation
        protected boolean disable() {
            return false;
        }
    }

    @Test
    @Config(shadows = RefusingDisableAdapter.class)
    public void refusedDisableLeavesSwitchShowingOn() {
        MainActivity activity = launch();
        activity.findViewById(R.id.turn_on_off_bl).performClick();

        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(activity.getString(R.string.disable_btl), activity.enableButton.getText().toString());
    }

    @Test
    public void withoutAdapterEveryActionIsDisabled() {
        // Makes getDefaultAdapter() return null, which is how a device without Bluetooth looks to
        // the activity.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        MainActivity activity = launch();

        assertFalse(activity.enableButton.isEnabled());
        assertEquals(activity.getString(R.string.this_device_not_support), activity.enableButton.getText().toString());
        activity.scanDevicesLayout.performClick();
        // Without an adapter the scan entry only shows a toast; the null check below confirms that
        // nothing was started.
        assertEquals(activity.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void blockedPermissionShowsDialogAndDeniedAsksAgain() {
        // Denied with no rationale flag set, the permission counts as blocked, so a click shows
        // the explanation dialog rather than asking again.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        MainActivity activity = launch();

        activity.scanDevicesLayout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.blt_permission), ((TextView) dialog.findViewById(R.id.perm_title)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The dialog's yes button sends the user to this app's details page, named by the
        // "package:" data URI.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // With the rationale flag on, the permission is merely denied, so another entry asks for
        // it again with request code 22 instead of showing the dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN, true);
        activity.pairedDevicesLayout.performClick();
        assertEquals(22, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void interstitialShowsOnlyOnceTheActionCountIsReached() {
        // Ads on with a threshold of 3; a count of 2 is one below it, so the next action shows no
        // ad.
        AppPrefs.preferences.edit().putBoolean("getIsShowAdAA", true).putInt("setUserFirebaseActionCounterAA", 3).apply();
        prefs.setActionCount(2);
        MainActivity activity = launch();
        // The load result is posted by the ad stub, so idle() is needed before a loaded ad exists
        // to show.
        AdManager.getInstance().loadAd(activity);
        idle();

        // Below the threshold the settings screen opens at once and the count stays at 2.
        activity.findViewById(R.id.settings_btn_id).performClick();
        assertNull(AdManager.activeAd);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, prefs.getActionCount());

        prefs.setActionCount(3);
        // At the threshold the ad becomes active and navigation waits: the stub posts its shown
        // and dismissed callbacks, and only after idle() is the count reset to 0 and the scan
        // screen opened.
        activity.scanDevicesLayout.performClick();
        assertNotNull(AdManager.activeAd);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        assertEquals(0, prefs.getActionCount());
        assertEquals(BluetoothScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A fresh interstitial is expected to be loaded again after the dismissal.
        assertNotNull(AdManager.getInstance().loadedAd);
    }

    @Test
    public void nativeAdFillsFrameAndFrameHidesOnFailure() {
        // Both flags are needed: one to show native ads, the other to hide the frame when loading
        // fails.
        AppPrefs.preferences.edit().putBoolean("getIsNativeAdShowAA", true).putBoolean("setIsNativeDisappearAA", true).apply();
        MainActivity activity = launch();
        assertTrue(activity.nativeAdFrame.getChildAt(0) instanceof NativeAdView);
        assertEquals(View.VISIBLE, activity.nativeAdFrame.getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the ad stub posts the failure callback instead of a loaded ad.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A second activity is launched so its frame reflects the offline state from its own
        // start.
        MainActivity offline = launch();
        assertEquals(0, offline.nativeAdFrame.getChildCount());
        assertEquals(View.GONE, offline.nativeAdFrame.getVisibility());
    }

    @Test
    public void drawerOpensAndBackClosesItBeforeExitDialogWithRatingAndExit() {
        MainActivity activity = launch();
        activity.findViewById(R.id.hamburger_icon).performClick();
        finishDrawerAnimation(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));

        // The first back press only closes the open drawer and shows no exit dialog.
        activity.onBackPressed();
        finishDrawerAnimation(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowDialog.getLatestDialog());

        // With the drawer closed, back shows the exit dialog; cancel dismisses it without
        // finishing the activity.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.cancel_btn_id).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        RatingBar rating = exit.findViewById(R.id.rating_bar_id);
        // The listener is called directly with 5 stars and fromUser true; this is expected to open
        // the store page for this package.
        rating.getOnRatingBarChangeListener().onRatingChanged(rating, 5, true);
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        exit.findViewById(R.id.okay_btn_id).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerThemeDialogStoresAndAppliesTheChoice() {
        MainActivity activity = launch();
        activity.findViewById(R.id.theme_drawer_id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dark_radio).performClick();

        // Theme modes are stored as numbers: dark is 2 here, while light is 1 in the settings
        // test.
        assertEquals(2, prefs.getThemeMode());
        // The default night mode is process-wide, so the chosen theme is applied beyond this
        // activity.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void drawerEntriesOpenShareRateMoreAppsAndPrivacyPolicy() {
        MainActivity activity = launch();
        activity.findViewById(R.id.share_app_drawer_id).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, which is unwrapped to
        // check the shared text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + activity.getPackageName()));

        activity.findViewById(R.id.rate_us_drawer_id).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.more_apps_drawer_id).performClick();
        assertEquals(activity.getString(R.string.more_apps_link), shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.privacy_policy_drawer_id).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://privacy-policy.example/policy", policy.getDataString());
    }

    @Test
    public void withoutBrowserPrivacyRateAndMoreAppsAskToTryAgain() {
        MainActivity activity = launch();
        // From here on, startActivity throws when no activity resolves the intent, as on a device
        // with no browser or store, and each entry must catch that and toast.
        shadowOf(app).checkActivities(true);

        for (int entry : new int[]{R.id.privacy_policy_drawer_id, R.id.rate_us_drawer_id, R.id.more_apps_drawer_id}) {
            // Reset on every pass so each entry is judged by its own toast and not by one left
            // over from the entry before.
            ShadowToast.reset();
            activity.findViewById(entry).performClick();
            assertEquals(activity.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
        }
    }
}
