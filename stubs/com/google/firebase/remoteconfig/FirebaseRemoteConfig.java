// Stand-in for Firebase Remote Config, which can't run here. The values the console would publish
// are set with setServerValues; fetchAndActivate makes them the active ones.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, Object> active = new HashMap<>();
    private Map<String, Object> published = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /** The values the console publishes; only the stand-in has this. */
    public void setServerValues(Map<String, Object> values) {
        published = new HashMap<>(values);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
        return Tasks.forResult(null);
    }

    /** The result is whether the published values changed the active ones. */
    public Task<Boolean> fetchAndActivate() {
        Log.i(TAG, "fetchAndActivate");
        boolean changed = !active.equals(published);
        active.clear();
        active.putAll(published);
        return Tasks.forResult(changed);
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, Object> merged = new HashMap<>(defaults);
        merged.putAll(active);
        Map<String, FirebaseRemoteConfigValue> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : merged.entrySet()) {
            values.put(entry.getKey(), new FirebaseRemoteConfigValue(entry.getValue()));
        }
        return values;
    }
}
