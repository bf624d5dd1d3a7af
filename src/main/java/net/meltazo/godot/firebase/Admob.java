/*
 * Wraps the Google Mobile Ads SDK for a game. init reads flags from a JSON config, creates the
 * banner, sets up the interstitial and rewarded load callbacks, and starts the first load of each
 * enabled format. Every load, show and reward outcome is pushed to the AdmobListener rather than
 * returned, so callers either poll isBannerLoaded and isInterstitialLoaded or wait for those
 * callbacks. A full-screen ad clears its stored reference once shown, so a new request is needed
 * before the next show. init must run before createBanner or the request methods, because those
 * read the config, unit ids and callbacks it sets.
 */
package net.meltazo.godot.firebase;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.godotengine.godot.Dictionary;
import org.json.JSONObject;

public class Admob {
    private static final String TAG = "Admob";

    /**
     * Fixed test unit ids, used in place of the configured ones when TestAds is true.
     */
    private static final String TEST_BANNER = "ca-app-pub-3940256099942544/6300978111";
    private static final String TEST_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";
    private static final String TEST_REWARDED_VIDEO = "ca-app-pub-3940256099942544/5224354917";

    //  Activity
    private final Activity activity;
    /**
     * Receives every ad event; none of the ad methods return a status directly.
     */
    private final AdmobListener listener;
    /**
     * Container that the banner view is added to and removed from on each createBanner call.
     */
    private final FrameLayout layout;
    private JSONObject config = null;

    // Interstitial
    private InterstitialAd interstitialAd = null;
    /**
     * The unit id and load callback are kept so requestNewInterstitial can reload with the same
     * settings after init.
     */
    private String interstitialAdUnitId;
    private InterstitialAdLoadCallback interstitialAdLoadCallback;

    // Rewarded
    private RewardedAd rewardedAd;
    private String rewardedAdUnitId;
    private RewardedAdLoadCallback rewardedAdLoadCallback;

    // Banner
    private boolean mAdViewLoaded = false;
    /**
     * Banner view currently in the layout; each createBanner call replaces it.
     */
    private AdView mAdView = null;
    /**
     * Banner size in pixels exposed to the game; width and height read 0 until a banner loads.
     */
    private Dictionary mAdSize = null;


    public Admob(Activity p_activity, AdmobListener p_listener, FrameLayout p_layout) {
        activity = p_activity;
        listener = p_listener;
        layout = p_layout;
    }

    public void init(JSONObject p_config) {
        config = p_config;

        // The SDK is started before any ad request made in this method.
        MobileAds.initialize(activity);

        if (config.optBoolean("BannerAd", false)) {
            String bannerId = config.optString("BannerAdId", "");
            // TestAds overrides the configured id for each enabled format, not only the banner.
            if (config.optBoolean("TestAds", false)) { bannerId = TEST_BANNER; }
            createBanner(bannerId);
        }
        if (config.optBoolean("InterstitialAd", false)) {
            interstitialAdUnitId = config.optString("InterstitialAdId", "");
            if (config.optBoolean("TestAds", false)) { interstitialAdUnitId = TEST_INTERSTITIAL; }

            interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // The content callback is attached before the ad is stored, so show and
                    // dismiss events on this ad reach the listener.
                    interstitialAd.setFullScreenContentCallback(
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    Log.d("TAG", "The ad was dismissed.");
                                    listener.onInterstitialAdClosed();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    Log.d("TAG", "The ad failed to shown.");
                                    // Closed is reported both on dismissal and on failure to show,
                                    // so the game resumes either way.
                                    listener.onInterstitialAdClosed();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    Admob.this.interstitialAd = null;
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });
                    // Storing the ad here is what makes isInterstitialLoaded return true and lets
                    // showInterstitialAd show it.
                    Admob.this.interstitialAd = interstitialAd;
                    listener.onInterstitialLoaded();
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Clearing the reference makes showInterstitialAd report
                    // onInterstitialNotLoaded until a later load succeeds.
                    Admob.this.interstitialAd = null;
                    listener.onInterstitialFailedToLoad();
                }
            };
            requestNewInterstitial();
        }
        if (config.optBoolean("RewardedVideoAd", false)) {
            rewardedAdUnitId = config.optString("RewardedVideoAdId", "");
            if (config.optBoolean("TestAds", false)) { rewardedAdUnitId = TEST_REWARDED_VIDEO; }

            rewardedAdLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedAd p_rewardedAd) {
                    p_rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Log.d(TAG, "Ad was shown.");
                            // Cleared as soon as the ad shows, so calling showRewardedAd again
                            // before a new requestRewardedAd reports onRewardedAdFailedToShow.
                            rewardedAd = null;
                            listener.onRewardedAdOpened();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            Log.d(TAG, "Ad failed to show.");
                            listener.onRewardedAdFailedToShow();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            Log.d(TAG, "Ad was dismissed.");
                            listener.onRewardedAdClosed();
                        }
                    });

                    rewardedAd = p_rewardedAd;
                    listener.onRewardedAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    rewardedAd = null;
                    listener.onRewardedAdFailedToLoad();
                }
            };
            requestRewardedAd();
        }

        // Starts at 0 by 0; the banner's onAdLoaded overwrites both entries with pixel sizes.
        mAdSize = new Dictionary();
        mAdSize.put("width", 0);
        mAdSize.put("height", 0);
    }

    public Dictionary getBannerSize() {
        return mAdSize;
    }

    public void setBannerUnitId(final String unitId) {
        createBanner(unitId);
    }

    /**
     * Builds a fresh AdView for every call instead of retargeting the old one, since an AdView's
     * unit id can be set only once. Any previous banner is removed and destroyed first.
     */
    public void createBanner(final String bannerId) {
        // Reset first so that isBannerLoaded reports false until the new view fires onAdLoaded.
        mAdViewLoaded = false;
        // Remove and destroy view if it exists.
        if (mAdView != null) {
            layout.removeView(mAdView);
            mAdView.destroy();
        }

        final FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // Any value other than exactly BOTTOM, including a different case or a typo, puts the
        // banner at the top.
        String gravity = config.optString("BannerGravity", "BOTTOM");
        if (gravity.equals("BOTTOM")) {
            adParams.gravity = Gravity.BOTTOM;
        } else {
            adParams.gravity = Gravity.TOP;
        }

        mAdView = new AdView(activity);
        mAdView.setAdUnitId(bannerId);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdSize size = mAdView.getAdSize();
                mAdViewLoaded = true;
                // Pixel sizes come from the adaptive size; for example, a 50 dp tall banner at
                // density 2.0 reports a height of 100.
                mAdSize.put("width", size.getWidthInPixels(activity));
                mAdSize.put("height", size.getHeightInPixels(activity));
                listener.onBannerAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // On failure the loaded flag stays false, and mAdSize keeps whatever values it
                // held before.
                listener.onBannerAdFailedToLoad();
            }
        });

        // Invisible until showBannerAd(true) is called.
        mAdView.setVisibility(View.INVISIBLE);
        mAdView.setBackgroundColor(Color.TRANSPARENT);

        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // The size must be set before loadAd, because the SDK will not load an AdView that has no
        // size.
        mAdView.setAdSize(adSize);
        mAdView.loadAd(adRequest);

        // The view is added last, after it has been configured and its load has started.
        layout.addView(mAdView, adParams);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp; for example, 1080 px at density 2.625 gives 411.43, which
        // truncates to 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public void requestRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Uses the id and callback stored by init, and results arrive through
        // rewardedAdLoadCallback.
        RewardedAd.load(activity, rewardedAdUnitId, adRequest, rewardedAdLoadCallback);
    }

    public void showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    Dictionary ret = new Dictionary();

                    // Type and amount are copied from the RewardItem into a Dictionary the game
                    // can read.
                    ret.put("RewardType", rewardItem.getType());
                    ret.put("RewardAmount", rewardItem.getAmount());

                    listener.onRewardedAdEarned(ret);
                }
            });
        } else {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
            // A missing ad is reported through the same failure callback as an ad that fails to
            // show.
            listener.onRewardedAdFailedToShow();
        }
    }

    public boolean isBannerLoaded() {
        return mAdViewLoaded;
    }

    public boolean isInterstitialLoaded() {
        return interstitialAd != null;
    }

    public void setAppMuted(boolean mute)  {
        MobileAds.setAppMuted(mute);
    }

    public void setAppVolume(float volume)  {
        MobileAds.setAppVolume(volume);
    }

    /**
     * Switches between VISIBLE and INVISIBLE rather than GONE, and keeps the enabled flag in step
     * with visibility. Does nothing before the first createBanner.
     */
    public void showBannerAd(final boolean show) {
        if (mAdView == null) {
            return;
        }

        if (show) {
            if (!mAdView.isEnabled()) {
                mAdView.setEnabled(true);
            }
            if (mAdView.getVisibility() == View.INVISIBLE) {
                mAdView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mAdView.isEnabled()) {
                mAdView.setEnabled(false);
            }
            if (mAdView.getVisibility() == View.VISIBLE) {
                mAdView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void showInterstitialAd() {
        if (interstitialAd != null) {
            // The ad clears its own stored reference once shown, through
            // onAdShowedFullScreenContent.
            interstitialAd.show(activity);
        } else {
            listener.onInterstitialNotLoaded();
        }
    }

    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(activity, interstitialAdUnitId, adRequest, interstitialAdLoadCallback);
    }

    /**
     * Pauses the banner along with the activity.
     */
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    public void onStop() {
        // Destroys the banner view but keeps the reference; a later createBanner removes it from
        // the layout before replacing it.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
