/*
 * Wraps the Firebase Remote Config singleton. The constructor sets a one-hour minimum fetch
 * interval. initDefaultSettings applies defaults supplied from Godot, and fetchAndActivate pulls
 * server values. Both report the full current value map to the listener as a Dictionary of
 * strings. Results arrive asynchronously through Task completion listeners, and failures are
 * dropped without a callback.
 */
package net.meltazo.godot.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.Map;

import org.godotengine.godot.Dictionary;

public class RemoteConfig {
    private static final String TAG = "RemoteConfig";

    private static final int ONE_HOUR = 3600;
    private static final int TEN_SECONDS = 10;

    private final FirebaseRemoteConfig remoteConfig;
    private final RemoteConfigListener listener;

    public RemoteConfig(RemoteConfigListener listener) {
        this.listener = listener;
        this.remoteConfig = FirebaseRemoteConfig.getInstance();

        final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings
                .Builder()
                .setMinimumFetchIntervalInSeconds(ONE_HOUR)
                .build();
        // Applied asynchronously and not awaited; the interval limits how often fetchAndActivate
        // actually contacts the server.
        remoteConfig.setConfigSettingsAsync(configSettings);
    }

    public final void initDefaultSettings(Dictionary values) {
        // The Godot Dictionary is passed as the defaults map. On success the listener receives
        // every key Remote Config knows, not just the new defaults.
        remoteConfig.setDefaultsAsync(values).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    listener.onDefaultSettingsUpdated(asDictionary(remoteConfig.getAll()));
                }
            }
        });
    }

    public final void fetchAndActivate() {
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {

                // getResult is true only when activation changed the active values. An unchanged
                // config, or a fetch served from cache within the hour, produces no
                // settings_updated signal.
                if (task.isSuccessful() && task.getResult()) {
                    listener.onSettingsUpdated(asDictionary(remoteConfig.getAll()));
                }
            }
        });
    }

    /**
     * Every value is converted with asString, so numbers and booleans reach Godot as text; a
     * remote value 5 arrives as "5".
     */
    private static Dictionary asDictionary(Map<String, FirebaseRemoteConfigValue> values) {
        Dictionary dictionary = new Dictionary();

        for (String key : values.keySet()) {
            dictionary.put(key, values.get(key).asString());
        }
        return dictionary;
    }
}
