/*
 * Forwards game events to Firebase Analytics by turning a Godot Dictionary of parameters into a
 * Bundle.
 */
package net.meltazo.godot.firebase;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Set;

import org.godotengine.godot.Dictionary;

public class Analytics {
    private FirebaseAnalytics firebaseAnalytics;

    public Analytics(Activity p_activity) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(p_activity);
    }

    public void sendEvent(String event_name, Dictionary params) {
        Set<String> keys = params.keySet();
        Bundle bundle = new Bundle();

        // Only String, Integer, Float and Boolean values are copied. Values of any other type,
        // such as Double or Long, are left out of the event without warning.
        for (String key: keys) {
            Object param_value = params.get(key);
            if (param_value instanceof String)
                bundle.putString(key, (String) param_value);
            else if (param_value instanceof Integer)
                bundle.putInt(key, (Integer) param_value);
            else if (param_value instanceof Float)
                bundle.putFloat(key, (Float) param_value);
            else if (param_value instanceof Boolean)
                bundle.putBoolean(key, (Boolean) param_value);
        }

        firebaseAnalytics.logEvent(event_name, bundle);
    }
}
