// Stand-in for the AdMob SDK, which can't run here: its settings are written to the log.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private static final String TAG = "MobileAds";

    public static void initialize(Context context) {
        Log.i(TAG, "initialize " + context.getPackageName());
    }

    public static void setAppMuted(boolean muted) {
        Log.i(TAG, "setAppMuted " + muted);
    }

    public static void setAppVolume(float volume) {
        Log.i(TAG, "setAppVolume " + volume);
    }
}
