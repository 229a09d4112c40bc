/*
 * Stand-in for Firebase Remote Config, which no registry here serves: only the members this app
 * calls, with the served Task API. The fetch reads a local JSON file in place of the server.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the defaults in memory and the activated values in the app's own storage, as the library
 * does. fetchAndActivate fails without an active network; with one, it activates the values of
 * the flat JSON object (key to value) in the file that the system property "remoteconfig.file"
 * names, or nothing new when the property is unset.
 */
public class FirebaseRemoteConfig {
    public static final String CONFIG_FILE_PROPERTY = "remoteconfig.file";
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaultValues) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : defaultValues.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        Context context = ActivityThread.currentApplication();
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return Tasks.forException(new IOException("No active network"));
        }
        String file = System.getProperty(CONFIG_FILE_PROPERTY);
        if (file == null) {
            return Tasks.forResult(false);
        }
        try {
            JSONObject fetched = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            SharedPreferences activated = activated();
            SharedPreferences.Editor editor = activated.edit();
            boolean changed = false;
            for (Iterator<String> keys = fetched.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String value = fetched.getString(key);
                changed |= !value.equals(activated.getString(key, null));
                editor.putString(key, value);
            }
            editor.apply();
            return Tasks.forResult(changed);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private String getString(String key) {
        return activated().getString(key, defaults.get(key));
    }

    private static SharedPreferences activated() {
        return ActivityThread.currentApplication().getSharedPreferences("remote_config_activated", Context.MODE_PRIVATE);
    }
}
