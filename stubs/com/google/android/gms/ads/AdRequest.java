// Stand-in for AdMob's ad request, which can't be sent here: a request for an empty unit id finds
// no ad to fill it, any other loads; the outcome arrives on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    public <AdT> void load(String tag, String adUnitId, final AdLoadCallback<AdT> callback, final AdT ad) {
        Log.i(tag, "load " + adUnitId);
        final boolean filled = !adUnitId.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (filled) {
                    callback.onAdLoaded(ad);
                } else {
                    callback.onAdFailedToLoad(new LoadAdError());
                }
            }
        });
    }
}
