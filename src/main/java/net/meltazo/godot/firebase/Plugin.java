/*
 * Bridges a Godot game to Firebase on Android: Godot calls the snake_case methods, and results
 * come back as Godot signals emitted from the RemoteConfigListener and AdmobListener callbacks.
 * init must run first. It reads a JSON config from the app assets on the UI thread, initializes
 * Firebase, and creates only the RemoteConfig, Analytics and Admob helpers the config enables,
 * leaving the others null. Every exposed method checks its helper for null, so calls to a disabled
 * or uninitialized service do nothing or return a default. Ad load and show calls are posted to
 * the UI thread, and the FrameLayout built in onMainCreate is handed to Admob.
 */
package net.meltazo.godot.firebase;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.firebase.FirebaseApp;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.godotengine.godot.Dictionary;
import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;
import org.json.JSONException;
import org.json.JSONObject;

public class Plugin extends GodotPlugin implements RemoteConfigListener, AdmobListener {
    private static final String TAG = "Firebase";

    private static final String SIGNAL_FIREBASE_INITIALIZED = "firebase_initialized";

    private static final String SIGNAL_SETTINGS_UPDATED = "settings_updated";
    private static final String SIGNAL_DEFAULT_SETTINGS_UPDATED = "default_settings_updated";

    private static final String SIGNAL_INTERSTITIAL_LOADED = "interstitial_loaded";
    private static final String SIGNAL_INTERSTITIAL_FAILED_TO_LOAD = "interstitial_failed_to_load";
    private static final String SIGNAL_INTERSTITIAL_AD_CLOSED = "interstitial_ad_closed";
    private static final String SIGNAL_INTERSTITIAL_NOT_LOADED = "interstitial_not_loaded";

    private static final String SIGNAL_REWARDED_AD_LOADED = "rewarded_ad_loaded";
    private static final String SIGNAL_REWARDED_AD_FAILED_TO_LOAD = "rewarded_ad_failed_to_load";
    private static final String SIGNAL_REWARDED_AD_FAILED_TO_SHOW = "rewarded_ad_failed_to_show";
    private static final String SIGNAL_REWARDED_AD_OPENED = "rewarded_ad_opened";
    private static final String SIGNAL_REWARDED_AD_CLOSED = "rewarded_ad_closed";
    private static final String SIGNAL_REWARDED_AD_EARNED = "rewarded_ad_earned";

    private static final String SIGNAL_BANNER_AD_LOADED = "banner_ad_loaded";
    private static final String SIGNAL_BANNER_AD_FAILED_TO_LOAD = "banner_ad_failed_to_load";

    /**
     * Godot finds exposed methods by these names, so each entry must match a public method of this
     * class exactly; a new method needs both the method and an entry here.
     */
    private static final List<String> PLUGIN_METHODS = Arrays.asList(
            "init", "init_remote_config", "fetch_remote_config", "send_event", "set_app_muted",
            "set_app_volume", "request_new_interstitial", "is_interstitial_loaded", "show_interstitial_ad",
            "request_rewarded_ad", "show_rewarded_ad", "show_banner_ad", "set_banner_unit_id",
            "get_banner_size", "is_banner_loaded", "disable_ad_sound", "enable_ad_sound"
    );

    /**
     * Only default_settings_updated, settings_updated and rewarded_ad_earned declare an argument,
     * a Dictionary; each emitSignal call below must pass arguments that match its entry.
     */
    private static final Set<SignalInfo> SIGNAL_INFO_SET = new HashSet<>(Arrays.asList(
            new SignalInfo(SIGNAL_FIREBASE_INITIALIZED),
            new SignalInfo(SIGNAL_DEFAULT_SETTINGS_UPDATED, Dictionary.class),
            new SignalInfo(SIGNAL_SETTINGS_UPDATED, Dictionary.class),
            new SignalInfo(SIGNAL_INTERSTITIAL_LOADED),
            new SignalInfo(SIGNAL_INTERSTITIAL_FAILED_TO_LOAD),
            new SignalInfo(SIGNAL_INTERSTITIAL_AD_CLOSED),
            new SignalInfo(SIGNAL_INTERSTITIAL_NOT_LOADED),
            new SignalInfo(SIGNAL_REWARDED_AD_LOADED),
            new SignalInfo(SIGNAL_REWARDED_AD_FAILED_TO_LOAD),
            new SignalInfo(SIGNAL_REWARDED_AD_FAILED_TO_SHOW),
            new SignalInfo(SIGNAL_REWARDED_AD_OPENED),
            new SignalInfo(SIGNAL_REWARDED_AD_CLOSED),
            new SignalInfo(SIGNAL_REWARDED_AD_EARNED, Dictionary.class),
            new SignalInfo(SIGNAL_BANNER_AD_LOADED),
            new SignalInfo(SIGNAL_BANNER_AD_FAILED_TO_LOAD)
    ));

    /**
     * Stays null unless the config sets "RemoteConfig" to true.
     */
    private RemoteConfig remoteConfig;

    private Analytics analytics;
    private Admob admob;
    /**
     * Assigned in onMainCreate and passed to Admob during init, so it is null there if init runs
     * before the main view is created.
     */
    private FrameLayout layout;

    public Plugin(Godot godot) {
        super(godot);
    }

    @Override
    public List<String> getPluginMethods() {
        return PLUGIN_METHODS;
    }

    @Override
    public Set<SignalInfo> getPluginSignals() {
        return SIGNAL_INFO_SET;
    }

    /**
     * fileName is an asset path. firebase_initialized is emitted even when the asset is missing or
     * its JSON is malformed, because initFirebase swallows those cases, so the signal does not
     * mean any service is enabled.
     */
    public void init(final String fileName) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initFirebase(Utils.readFromFile(fileName, getActivity()));
                emitSignal(SIGNAL_FIREBASE_INITIALIZED);
            }
        });
    }

    /**
     * Example: {"AdMob": true, "Ads": {...}} creates Analytics (it defaults to on) and Admob, but
     * not RemoteConfig (it defaults to off).
     */
    private void initFirebase(String configJson) {
        final Activity activity = getActivity();
        FirebaseApp.initializeApp(activity);

        // An empty or unreadable config leaves every helper null, including Analytics, even though
        // Analytics defaults to on when a config is present.
        if (configJson.isEmpty()) {
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject(configJson);

            if (jsonObject.optBoolean("RemoteConfig", false)) {
                remoteConfig = new RemoteConfig(this);
            }
            if (jsonObject.optBoolean("Analytics", true)) {
                analytics = new Analytics(activity);
            }
            if (jsonObject.optBoolean("AdMob", false)) {
                admob = new Admob(activity, this, layout);
                // If "Ads" is absent or not an object, optJSONObject passes null to admob.init.
                admob.init(jsonObject.optJSONObject("Ads"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Malformed Firebase config", e);
        }
    }

    public void send_event(final String key, final Dictionary values) {
        if (analytics != null) {
            analytics.sendEvent(key, values);
        }
    }

    public void init_remote_config(Dictionary defaults) {
        if (remoteConfig != null) {
            remoteConfig.initDefaultSettings(defaults);
        }
    }

    public void fetch_remote_config() {
        if (remoteConfig != null) {
            remoteConfig.fetchAndActivate();
        }
    }

    /**
     * Runs on the calling thread, unlike the request and show methods. Returns false when AdMob is
     * disabled.
     */
    public boolean is_interstitial_loaded() {
        return admob != null ? admob.isInterstitialLoaded() : false;
    }

    /**
     * Returns at once. Any load outcome arrives later through the interstitial listener callbacks
     * as signals.
     */
    public void request_new_interstitial() {
        if (admob == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                admob.requestNewInterstitial();
            }
        });
    }

    public void show_interstitial_ad() {
        if (admob == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                admob.showInterstitialAd();
            }
        });
    }

    /**
     * Runs directly on the caller's thread rather than being posted to the UI thread.
     */
    public void set_app_muted(boolean muted) {
        if (admob != null) {
            admob.setAppMuted(muted);
        }
    }

    /**
     * Shorthand for set_app_muted(true); enable_ad_sound below is the same with false.
     */
    public void disable_ad_sound() {
        set_app_muted(true);
    }

    public void enable_ad_sound() {
        set_app_muted(false);
    }

    public void set_app_volume(float volume) {
        if (admob != null) {
            admob.setAppVolume(volume);
        }
    }

    public void request_rewarded_ad() {
        if (admob == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                admob.requestRewardedAd();
            }
        });
    }

    public void show_rewarded_ad() {
        if (admob == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                admob.showRewardedAd();
            }
        });
    }

    public boolean is_banner_loaded() {
        return admob != null ? admob.isBannerLoaded() : false;
    }

    /**
     * The null check runs on the caller's thread, and only the Admob call is posted to the UI
     * thread.
     */
    public void set_banner_unit_id(final String unitId) {
        if (admob != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    admob.setBannerUnitId(unitId);
                }
            });
        }
    }

    public void show_banner_ad(final boolean visible) {
        if (admob == null) return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                admob.showBannerAd(visible);
            }
        });
    }

    /**
     * Returns an empty Dictionary when AdMob is disabled, so scripts should check for missing
     * keys.
     */
    public Dictionary get_banner_size() {
        return admob != null ? admob.getBannerSize() : new Dictionary();
    }

    /**
     * Called from the Remote Config task listeners and forwarded unchanged as a signal carrying
     * every current config key.
     */
    @Override
    public void onDefaultSettingsUpdated(Dictionary values) {
        emitSignal(SIGNAL_DEFAULT_SETTINGS_UPDATED, values);
    }

    @Override
    public void onSettingsUpdated(Dictionary values) {
        emitSignal(SIGNAL_SETTINGS_UPDATED, values);
    }

    /**
     * Godot adds the returned view to its layout, which gives Admob a container for its views.
     */
    @Override
    public View onMainCreate(Activity activity) {
        layout = new FrameLayout(activity);
        return layout;
    }

    @Override
    public void onMainPause() {
        if (admob != null) {
            admob.onPause();
        }
    }

    @Override
    public void onMainResume() {
        if (admob != null) {
            admob.onResume();
        }
    }

    /**
     * Destruction maps to Admob's onStop, and its helpers are not cleared afterwards.
     */
    @Override
    public void onMainDestroy() {
        if (admob != null) {
            admob.onStop();
        }
    }

    /**
     * Left empty because no activity results are used.
     */
    @Override
    public void onMainActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Each AdmobListener callback from here on emits the matching signal one-to-one, with no
     * arguments except rewarded_ad_earned, which passes its Dictionary through.
     */
    @Override
    public void onInterstitialLoaded() {
        emitSignal(SIGNAL_INTERSTITIAL_LOADED);
    }

    @Override
    public void onInterstitialFailedToLoad() {
        emitSignal(SIGNAL_INTERSTITIAL_FAILED_TO_LOAD);
    }

    @Override
    public void onInterstitialAdClosed() {
        emitSignal(SIGNAL_INTERSTITIAL_AD_CLOSED);
    }

    @Override
    public void onInterstitialNotLoaded() {
        emitSignal(SIGNAL_INTERSTITIAL_NOT_LOADED);
    }

    @Override
    public void onRewardedAdLoaded() {
        emitSignal(SIGNAL_REWARDED_AD_LOADED);
    }

    @Override
    public void onRewardedAdFailedToLoad() {
        emitSignal(SIGNAL_REWARDED_AD_FAILED_TO_LOAD);
    }

    @Override
    public void onRewardedAdFailedToShow() {
        emitSignal(SIGNAL_REWARDED_AD_FAILED_TO_SHOW);
    }

    @Override
    public void onRewardedAdOpened() {
        emitSignal(SIGNAL_REWARDED_AD_OPENED);
    }

    @Override
    public void onRewardedAdClosed() {
        emitSignal(SIGNAL_REWARDED_AD_CLOSED);
    }

    @Override
    public void onRewardedAdEarned(final Dictionary data) {
        emitSignal(SIGNAL_REWARDED_AD_EARNED, data);
    }

    @Override
    public void onBannerAdLoaded() {
        emitSignal(SIGNAL_BANNER_AD_LOADED);
    }

    @Override
    public void onBannerAdFailedToLoad() {
        emitSignal(SIGNAL_BANNER_AD_FAILED_TO_LOAD);
    }

    @Override
    public String getPluginName() {
        return TAG;
    }
}
