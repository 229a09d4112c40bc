/*
 * Runs the launch screen: it applies the stored theme, resets the ad manager's loaded ad and
 * attempt count, fetches remote config values into the preferences, and then reveals a start
 * button that leads to MainActivity. Remote config defaults are first read by hand from an XML
 * resource of key/value entries. The start button appears through whichever comes first: the
 * eight-second timer posted in onResume, an ad finishing loading, or at once when ads are off. The
 * timer is removed in onPause, onStop and onDestroy, so every resume restarts a full countdown.
 */
package com.bluetooth.connect.auto.pair_connect.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.airbnb.lottie.LottieAnimationView;
import com.bluetooth.connect.auto.pair_connect.MainActivity;
import com.bluetooth.connect.auto.pair_connect.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ads.AdCallback;
import ads.AdInitListener;
import ads.AdLoadListener;
import ads.AdManager;

import utils.AppPrefs;
import utils.EventLogger;

public class SplashActivity extends AppCompatActivity {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Delay before the start button is shown even if no config or ad has arrived; 8000 ms is eight
     * seconds.
     */
    public int splashDelayMillis = 8000;
    public Handler handler;
    public Runnable hideSplashTask;
    public RelativeLayout startLayout;
    public Button letsStartButton;
    public AppPrefs prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        // Hides the status bar while the splash is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        prefs = AppPrefs.getInstance(this);

        //Theme setting---
        switch (prefs.getThemeMode()) {
            // The numbering matches what SettingsActivity writes. A value outside 0 to 2 matches
            // no case and leaves the night mode unchanged.
            case 0:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            case 1:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case 2:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
        }

        // The shared AdManager is cleared on each launch, so no loaded ad or attempt count carries
        // over from an earlier session.
        AdManager manager = AdManager.getInstance();
        manager.loadedAd = null;
        AdManager.activeAd = null;
        manager.loadAttempts = 0;

        EventLogger.logEvent(this, "splash_screen");

        startLayout = findViewById(R.id.start);
        LottieAnimationView lottieAnimationView = findViewById(R.id.splash_anim_view);
        letsStartButton = findViewById(R.id.lets_start_id);

        // Each launch sets the stored action count to 3. On this screen it changes again only when
        // the splash interstitial is shown, which sets it to 0.
        prefs.setActionCount(3);

        FirebaseRemoteConfig firebaseRemoteConfigInstance = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings.Builder settings = new FirebaseRemoteConfigSettings.Builder();
        // A zero minimum interval lets every fetch go to the server instead of reusing cached
        // values.
        settings.setMinimumFetchIntervalInSeconds(0L);

        FirebaseRemoteConfigSettings firebaseRemoteConfigSettings = settings.build();
        firebaseRemoteConfigInstance.setConfigSettingsAsync(firebaseRemoteConfigSettings);

        // Read default values from the XML resource
        Map<String, Object> defaultValues = new HashMap<>();
        // The parser is declared outside the try so the finally block can close it even when
        // parsing fails.
        XmlResourceParser parser = null;
        try {
            Resources resources = getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                parser = resources.getXml(R.xml.remote_config_defaults);
                String tag = null;
                String key = null;
                String value = null;

                // Walks the pull-parser events. The variable tag remembers the element whose text
                // is being read, while key and value collect one entry at a time. For example, in
                // <entry><key>a</key><value>b</value></entry> the text events set key to "a" and
                // value to "b", and the closing entry tag puts a→b into the map.
                for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tag = parser.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // An entry missing either part is skipped with a warning. Both parts are
                        // reset either way, so the next entry cannot reuse them.
                        if (parser.getName().equals("entry")) {
                            if (key != null && value != null) {
                                defaultValues.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            key = null;
                            value = null;
                        }
                        // Clearing the tag on every end tag means text that follows a closing tag
                        // is not stored into key or value.
                        tag = null;
                    } else if (eventType == XmlPullParser.TEXT && tag != null) {
                        switch (tag) {
                            case "key":
                                key = parser.getText();
                                break;
                            case "value":
                                value = parser.getText();
                                break;
                            default:
                                Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.");
                                break;
                        }
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // On a parse error, the entries read so far stay in the map and are still applied as
            // defaults.
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }

        // Apply the parsed default values
        firebaseRemoteConfigInstance.setDefaultsAsync(defaultValues);
        // Fetch and activate the config values
        firebaseRemoteConfigInstance.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        // Values are copied into the shared preferences only when
                        // fetch-and-activate succeeds. On failure, whatever was stored before
                        // stays, and only the timer reveals the start button.
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            // The remote long is narrowed to int before storing. Note that the
                            // preference keys are named differently from the remote keys.
                            int adCounter = (int) firebaseRemoteConfigInstance.getLong("numberOfAds");
                            AppPrefs.preferences.edit().putInt("setAdCounterAA", adCounter).apply();
                            boolean showAds = firebaseRemoteConfigInstance.getBoolean("isShowAds");
                            AppPrefs.preferences.edit().putBoolean("getIsShowAdAA", showAds).apply();
                            boolean showMainNative = firebaseRemoteConfigInstance.getBoolean("isMainNativeAdShow");
                            AppPrefs.preferences.edit().putBoolean("getIsNativeAdShowAA", showMainNative).apply();
                            boolean disappearOnFail = firebaseRemoteConfigInstance.getBoolean("isNativeDisappearOnFail");
                            AppPrefs.preferences.edit().putBoolean("setIsNativeDisappearAA", disappearOnFail).apply();
                            int userActionCounter = (int) firebaseRemoteConfigInstance.getLong("numberOfUserActionCounter");
                            AppPrefs.preferences.edit().putInt("setUserFirebaseActionCounterAA", userActionCounter).apply();
                            boolean showSplashAd = firebaseRemoteConfigInstance.getBoolean("isShowSplashAd");
                            AppPrefs.preferences.edit().putBoolean("setIsSplashAdShowAA", showSplashAd).apply();
                            boolean backPressCount = firebaseRemoteConfigInstance.getBoolean("isBackPressCount");
                            AppPrefs.preferences.edit().putBoolean("setIsBackPressCountAA", backPressCount).apply();

                            // With ads enabled, the splash waits for the ads SDK to initialize.
                            // When an ad loads, the listener below stops the timer and shows the
                            // start button early.
                            if (prefs.isAdsEnabled()) {
                                AdManager adManager = AdManager.getInstance();
                                adManager.loadListener = new AdLoadListener() {
                                    @Override
                                    public void onAdLoaded(boolean adPrepared) {
                                        cancelSplashTimer();
                                        startLayout.setVisibility(View.GONE);
                                        letsStartButton.setVisibility(View.VISIBLE);
                                    }
                                };

                                if (AppPrefs.getInstance(SplashActivity.this).isAdsEnabled()) {
                                    AdInitListener initializationListener = new AdInitListener(adManager, SplashActivity.this);
                                    // Initialize the ads SDK once; the ad is loaded when initialization completes
                                    MobileAds.initialize(SplashActivity.this, initializationListener);
                                }

                            }else {
                                // With ads off, the timer is cancelled, the start layout
                                // enabled and the start button shown at once.
                                cancelSplashTimer();
                                startLayout.setEnabled(true);
                                startLayout.setVisibility(View.GONE);
                                letsStartButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Log.d("TAG", "Config params updated: failed");
                        }
                    }
                });

        // The layout stays disabled until the ads-off branch of the config callback enables it.
        // The timer and ad-load paths hide it without enabling it.
        startLayout.setEnabled(false);
        handler = new Handler();
        // Fallback task that reveals the start button; it is posted in onResume and removed by
        // cancelSplashTimer.
        hideSplashTask = new Runnable() {
            @Override
            public void run() {
                startLayout.setVisibility(View.GONE);
                letsStartButton.setVisibility(View.VISIBLE);
            }
        };

        letsStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a second tap from starting another launch while the interstitial is
                // showing.
                letsStartButton.setClickable(false);
                // Reads the flag that the config callback stored, which defaults to false if it
                // was never written, in which case MainActivity opens directly.
                if (AppPrefs.preferences.getBoolean("setIsSplashAdShowAA", false)) {
                    AdManager.getInstance().showInterstitial(SplashActivity.this, new AdCallback(){
                        @Override
                        public void onComplete(boolean adShowed) {
                            // A shown ad also resets the action count to 0; in both
                            // cases MainActivity starts and the splash finishes.
                            if (adShowed) {
                                prefs.setActionCount(0);
                            }
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, true, false);
                }else {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing the splash keeps it out of the back stack.
                    finish();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        if (handler != null && hideSplashTask != null) {
            // Each resume posts a full-length delay. The removal in onPause keeps posts from
            // piling up across resumes.
            handler.postDelayed(hideSplashTask, splashDelayMillis);
        }
    }
    /**
     * Removes any pending reveal. The null checks let it run even if the handler or task was never
     * created.
     */
    public final void cancelSplashTimer() {
        if (handler != null && hideSplashTask != null) {
            handler.removeCallbacks(hideSplashTask);
        }
    }
    @Override
    public void onDestroy() {
        cancelSplashTimer();
        super.onDestroy();
    }
    @Override
    public void onPause() {
        cancelSplashTimer();
        super.onPause();
    }
    @Override
    public void onStop() {
        cancelSplashTimer();
        super.onStop();
    }
}
