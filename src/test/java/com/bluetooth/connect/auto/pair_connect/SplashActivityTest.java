/*
 * Runs SplashActivity against the Remote Config and ads stubs in three cases: a normal launch, a
 * launch with no network, and a launch whose config file turns ads off. At launch the splash
 * copies remote values into AppPrefs, loads an interstitial and shows the start button. Pressing
 * the button shows the ad and then opens MainActivity once the posted ad callbacks run.
 */
package com.bluetooth.connect.auto.pair_connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.bluetooth.connect.auto.pair_connect.activities.SplashActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import ads.AdManager;
import utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport {

    @Test
    public void launchCopiesConfigShowsStartAndOpensDashboardThroughSplashAd() {
        SplashActivity splash = launch(SplashActivity.class, null);

        // When the Remote Config stub has no config file, fetchAndActivate gives nothing new, so
        // the copied values are the registered defaults: ads on, splash ad on and a threshold of
        // 3.
        assertTrue(AppPrefs.preferences.getBoolean("getIsShowAdAA", false));
        assertTrue(AppPrefs.preferences.getBoolean("setIsSplashAdShowAA", false));
        assertEquals(3, AppPrefs.preferences.getInt("setUserFirebaseActionCounterAA", 0));
        assertNotNull(AdManager.getInstance().loadedAd);
        assertEquals(View.VISIBLE, splash.letsStartButton.getVisibility());
        // The count already equals the threshold of 3, so the start press should show the
        // interstitial and then reset the count to 0.
        assertEquals(3, prefs.getActionCount());

        splash.letsStartButton.performClick();
        idle();

        assertEquals(0, prefs.getActionCount());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutNetworkConfigFailsAndTimerStillOffersStart() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes fetchAndActivate fail, so no key is copied into prefs and the
        // button stays hidden at first.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = launch(SplashActivity.class, null);

        assertFalse(AppPrefs.preferences.contains("getIsShowAdAA"));
        assertEquals(View.GONE, splash.letsStartButton.getVisibility());

        // Running 8 seconds of fake time lets the splash's timer show the button even though the
        // config fetch failed.
        ShadowLooper.idleMainLooper(8, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, splash.letsStartButton.getVisibility());
    }

    @Test
    public void adsOffByConfigFileShowsStartAtOnceWithoutAd() throws Exception {
        File config = File.createTempFile("remote-config", ".json");
        // Values are JSON strings because the Remote Config stub reads each one with getString and
        // parses booleans from the text.
        Files.write(config.toPath(), "{\"isShowAds\": \"false\"}".getBytes());
        // Naming the file through the system property makes the next fetch activate its values.
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, config.getPath());

        SplashActivity splash = launch(SplashActivity.class, null);

        assertFalse(AppPrefs.preferences.getBoolean("getIsShowAdAA", true));
        assertEquals(View.VISIBLE, splash.letsStartButton.getVisibility());
        // With ads off, no interstitial is loaded and the button shows at once.
        assertNull(AdManager.getInstance().loadedAd);
    }
}
