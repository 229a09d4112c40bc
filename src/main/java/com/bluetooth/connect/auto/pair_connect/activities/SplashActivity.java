package com.bluetooth.connect.auto.pair_connect.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import b5.i_2;

import com.airbnb.lottie.LottieAnimationView;
import com.bluetooth.connect.auto.pair_connect.MainActivity;
import com.bluetooth.connect.auto.pair_connect.R;
import com.google.android.gms.ads.internal.client.c_2;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import d3.q_2;
import d3.s_2;

import e.h_2;
import e.j_2;

import f6.d_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import n7.l_2;

import o3.m2_2;
import o3.n2_2;
import o3.p_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import p2.AdCloseListener;
import p2.AdInitListener;
import p2.AdLoadListener;
import p2.AdManager;

import p4.ao;
import p4.c40;
import p4.qw;
import p4.w30;
import p4.zo;

import r2.AppPrefs;
import r2.EventLogger;

/**
 * Applies the saved theme and loads remote config defaults from XML. It then fetches and activates
 * the config, copies the values into preferences, optionally starts ads, and goes to MainActivity
 * from the start button.
 */
public class SplashActivity extends h_2 {

    public static final int DEFAULT_FLAG;
    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Fallback delay: if nothing cancels it, the start button appears 8000 ms after each resume.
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
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        prefs = AppPrefs.getInstance(this);

        //Theme setting---
        switch (prefs.getThemeMode()) {
            case 0:
                j_2.y(-1);
                break;
            case 1:
                j_2.y(1);
                break;
            case 2:
                j_2.y(2);
                break;
        }

        AdManager manager = AdManager.getInstance();
        // Clears ad state the singleton may hold from an earlier run, so loading starts from zero
        // attempts.
        manager.loadedAd = null;
        AdManager.activeAd = null;
        manager.loadAttempts = 0;

        EventLogger.logEvent(this, "splash_screen");

        startLayout = findViewById(R.id.start);
        LottieAnimationView lottieAnimationView = findViewById(R.id.splash_anim_view);
        letsStartButton = findViewById(R.id.lets_start_id);

        // The action count is reset to 3 on every launch.
        prefs.setActionCount(3);

        d_2 firebaseApp = d_2.b();
        firebaseApp.a();
        n7.c_2 firebaseRemoteConfigInstance = firebaseApp.d.a(l_2.class).c();

        n7.h_2.b_2 settings = new n7.h_2.b_2();
        settings.a = 0L;

        n7.h_2 firebaseRemoteConfigSettings = new n7.h_2(settings, null);
        b5.l_2.c(firebaseRemoteConfigInstance.c, new n7.b_2(firebaseRemoteConfigInstance, firebaseRemoteConfigSettings));

        // Read default values from the XML resource
        Map<String, Object> defaultValues = new HashMap<>();
        try {
            Resources resources = firebaseRemoteConfigInstance.a.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlResourceParser parser = resources.getXml(R.xml.remote_config_defaults);
                String tag = null;
                String key = null;
                String value = null;

                for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tag = parser.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (parser.getName().equals("entry")) {
                            if (key != null && value != null) {
                                defaultValues.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            // Resetting at each entry end keeps a key or value from carrying over
                            // into the next entry.
                            key = null;
                            value = null;
                        }
                        // Clearing the tag at every end tag keeps whitespace text between elements
                        // from being read as a key or value.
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
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }

        // Apply the parsed default values
        try {
            o7.e_2 defaultsConfig = new o7.e_2(new JSONObject(defaultValues), o7.e_2.f, new JSONArray(), new JSONObject());
            firebaseRemoteConfigInstance.f.c(defaultsConfig).o(s_2.q);
        } catch (JSONException e) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
            b5.l_2.e(null);
        }
        // Fetch and activate the config values
        ConfigFetchHandler fetchHandler = firebaseRemoteConfigInstance.g;
        // Uses the stored minimum fetch interval, or ConfigFetchHandler.i_3 when none is stored.
        long minimumFetchInterval = fetchHandler.g.a.getLong("minimum_fetch_interval_in_seconds", ConfigFetchHandler.i_3);
        fetchHandler.e.b()
                .i(fetchHandler.c, new q_2(fetchHandler, minimumFetchInterval))
                .o(d3.l_2.p)
                .p(firebaseRemoteConfigInstance.c, new n7.a_2(firebaseRemoteConfigInstance, 0))
                .b(this, new b5.d_2<Boolean>() {
                    @Override
                    public void j(i_2<Boolean> task) {
                        // Preferences are updated only on success. On failure the old stored
                        // values stay, and the start layout stays disabled, leaving the timer as
                        // the only way to the start button.
                        if (task.n()) {
                            boolean updated = task.k();
                            int adCounter = (int) firebaseRemoteConfigInstance.b("numberOfAds");
                            AppPrefs.preferences.edit().putInt("setAdCounterAA", adCounter).apply();
                            boolean showAds = firebaseRemoteConfigInstance.a("isShowAds");
                            AppPrefs.preferences.edit().putBoolean("getIsShowAdAA", showAds).apply();
                            boolean showMainNative = firebaseRemoteConfigInstance.a("isMainNativeAdShow");
                            AppPrefs.preferences.edit().putBoolean("getIsNativeAdShowAA", showMainNative).apply();
                            boolean disappearOnFail = firebaseRemoteConfigInstance.a("isNativeDisappearOnFail");
                            AppPrefs.preferences.edit().putBoolean("setIsNativeDisappearAA", disappearOnFail).apply();
                            int userActionCounter = (int) firebaseRemoteConfigInstance.b("numberOfUserActionCounter");
                            AppPrefs.preferences.edit().putInt("setUserFirebaseActionCounterAA", userActionCounter).apply();
                            boolean showSplashAd = firebaseRemoteConfigInstance.a("isShowSplashAd");
                            AppPrefs.preferences.edit().putBoolean("setIsSplashAdShowAA", showSplashAd).apply();
                            boolean backPressCount = firebaseRemoteConfigInstance.a("isBackPressCount");
                            AppPrefs.preferences.edit().putBoolean("setIsBackPressCountAA", backPressCount).apply();

                            if (prefs.isAdsEnabled()) {
                                AdManager adManager = AdManager.getInstance();
                                adManager.loadListener = new AdLoadListener() {
                                    @Override
                                    public void onAdLoaded(boolean adPrepared) {
                                        // Any load result cancels the timer and shows the start
                                        // button at once, whether or not adPrepared is true.
                                        cancelSplashTimer();
                                        startLayout.setVisibility(View.GONE);
                                        letsStartButton.setVisibility(View.VISIBLE);
                                    }
                                };

                                if (SplashActivity.this != null && AppPrefs.getInstance(SplashActivity.this).isAdsEnabled()) {
                                    AdInitListener initializationListener = new AdInitListener(adManager, SplashActivity.this);
                                    c_2 settingManager = c_2.b();
                                    // Initialize the ads SDK once; the ad is loaded when initialization completes
                                    synchronized (settingManager.a) {
                                        if (settingManager.c) {
                                            settingManager.b.add(initializationListener);
                                            return;
                                        } else if (settingManager.d) {
                                            settingManager.a();
                                            if (adManager.loadedAd == null) {
                                                adManager.loadAd(SplashActivity.this);
                                            }
                                            return;
                                        }
                                        settingManager.c = true;
                                        settingManager.b.add(initializationListener);
                                    }

                                    synchronized (settingManager.e) {
                                        try {
                                            settingManager.e(SplashActivity.this);
                                            settingManager.f.G3(new n2_2(settingManager));
                                            settingManager.f.A3(new qw());
                                        } catch (RemoteException e) {
                                            c40.h("MobileAdsSettingManager initialization failed", e);
                                        }
                                        ao.c(SplashActivity.this);

                                        // Both background paths also need ao.p8 enabled; otherwise
                                        // setup runs on the calling thread.
                                        if (((Boolean) zo.a.j()).booleanValue() && ((Boolean) p_2.d.c.a(ao.p8)).booleanValue()) {
                                            c40.b("Initializing on bg thread");
                                            w30.a.execute(new m2_2(settingManager, SplashActivity.this, initializationListener, 0));
                                        } else if (((Boolean) zo.b.j()).booleanValue() && ((Boolean) p_2.d.c.a(ao.p8)).booleanValue()) {
                                            w30.b.execute(new m2_2(settingManager, SplashActivity.this, initializationListener, 1));
                                        } else {
                                            c40.b("Initializing on calling thread");
                                            settingManager.d(SplashActivity.this);
                                        }
                                    }
                                }

                            }else {
                                // With ads off, the timer is cancelled and the start layout
                                // enabled, rather than swapping in the start button.
                                cancelSplashTimer();
                                startLayout.setEnabled(true);
                            }
                        } else {
                            Log.d("TAG", "Config params updated: failed");
                        }
                    }
                });

        // Stays disabled until the config callback enables it on the ads-off path.
        startLayout.setEnabled(false);
        handler = new Handler();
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
                // Disabled on the first tap so a double tap cannot show the ad or start
                // MainActivity twice.
                letsStartButton.setClickable(false);
                // Reads the flag saved by the config callback. It is false when config never
                // succeeded.
                if (AppPrefs.preferences.getBoolean("setIsSplashAdShowAA", false)) {
                    AdManager.getInstance().showAd(SplashActivity.this, new AdCloseListener(){
                        @Override
                        public void onAdClosed(boolean errorToProceed) {
                            // A true errorToProceed also resets the action count to 0; in both
                            // cases MainActivity starts and the splash finishes.
                            if (errorToProceed) {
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
                    finish();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume and removed on pause, stop and destroy, so returning to the
        // screen restarts the full delay.
        if (handler != null && hideSplashTask != null) {
            handler.postDelayed(hideSplashTask, splashDelayMillis);
        }
    }
    /**
     * Does nothing until onCreate has set both the handler and the task.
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
