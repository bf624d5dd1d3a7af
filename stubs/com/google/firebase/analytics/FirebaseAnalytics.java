// Stand-in for Firebase Analytics, which can't run here: each logged event is written to the log
// instead of being sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder values = new StringBuilder();
        for (String key : new java.util.TreeSet<>(params.keySet())) {
            values.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, "logEvent " + name + values);
    }
}
