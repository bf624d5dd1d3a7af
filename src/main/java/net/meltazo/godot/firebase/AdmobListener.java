/*
 * Callbacks through which Admob ad code reports interstitial, rewarded and banner outcomes; of
 * these, only onRewardedAdEarned carries data, as a Dictionary.
 */
package net.meltazo.godot.firebase;

import org.godotengine.godot.Dictionary;

/**
 * Ad outcomes reported by Admob.
 */
public interface AdmobListener {
    void onInterstitialLoaded();
    void onInterstitialFailedToLoad();
    void onInterstitialAdClosed();
    void onInterstitialNotLoaded();

    void onRewardedAdLoaded();
    void onRewardedAdFailedToLoad();
    void onRewardedAdFailedToShow();
    void onRewardedAdOpened();
    void onRewardedAdClosed();
    void onRewardedAdEarned(Dictionary data);

    void onBannerAdLoaded();
    void onBannerAdFailedToLoad();
}
