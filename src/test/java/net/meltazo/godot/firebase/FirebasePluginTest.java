/*
 * Drives the Firebase plugin through script calls after init reads a named config file. Its
 * effects are checked through the signals it emits and the lines logged under the FirebaseApp,
 * FirebaseAnalytics, FirebaseRemoteConfig, MobileAds and AdView tags. The AdView it adds to the
 * activity's content view is checked too. Each test starts its own GodotApp, so signals from one
 * test do not carry into the next.
 */
package net.meltazo.godot.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.syvora.game.GameScript;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.godotengine.godot.Dictionary;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebasePluginTest {
    private static final String FIREBASE = "Firebase";

    private final GameScript game = new GameScript();

    private void init(String fileName) {
        game.call(FIREBASE, "init", fileName);
    }

    /**
     * Builds a Dictionary from alternating keys and values, e.g. ("coins", 100, "theme", "dark")
     * gives two entries; keys must be Strings, and an odd count runs past the array end.
     */
    private static Dictionary dictionary(Object... keysAndValues) {
        Dictionary dictionary = new Dictionary();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            dictionary.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return dictionary;
    }

    private AdView banner() {
        return findBanner((ViewGroup) game.app.findViewById(android.R.id.content));
    }

    /**
     * Depth-first search of the view tree. A second AdView among the direct children of the group
     * holding the first fails the test, and once one is found no later child group is searched.
     */
    private static AdView findBanner(ViewGroup group) {
        AdView found = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AdView) {
                assertEquals("one banner at a time", null, found);
                found = (AdView) child;
            } else if (child instanceof ViewGroup && found == null) {
                found = findBanner((ViewGroup) child);
            }
        }
        return found;
    }

    @Test
    public void initWithTheShippedConfigInitialisesFirebaseAndLoadsItsAds() {
        init("firebase_config.json");

        // init logs one FirebaseApp line naming the package. It reports firebase_initialized
        // before the banner, interstitial and rewarded ads report loaded, in that order.
        assertEquals(Collections.singletonList("initializeApp com.syvora.game"), GameScript.logs("FirebaseApp"));
        assertEquals(Arrays.asList("firebase_initialized", "banner_ad_loaded", "interstitial_loaded", "rewarded_ad_loaded"),
                game.signals(FIREBASE));
    }

    @Test
    public void aMissingOrMalformedConfigLeavesEveryModuleOff() {
        // A missing file and an unparsable one both still emit firebase_initialized and log
        // initializeApp. Every later call must then do nothing: no analytics or MobileAds lines,
        // no new signals, no loaded interstitial and an empty banner size.
        init("missing.json");
        init("firebase_malformed.json");

        assertEquals(Arrays.asList("firebase_initialized", "firebase_initialized"), game.signals(FIREBASE));
        assertEquals(2, GameScript.logs("FirebaseApp").size());
        game.call(FIREBASE, "send_event", "start", new Dictionary());
        game.call(FIREBASE, "init_remote_config", dictionary("a", 1));
        game.call(FIREBASE, "show_interstitial_ad");
        game.call(FIREBASE, "show_rewarded_ad");
        game.call(FIREBASE, "disable_ad_sound");
        assertTrue(GameScript.logs("FirebaseAnalytics").isEmpty());
        assertTrue(GameScript.logs("MobileAds").isEmpty());
        assertEquals(2, game.signals(FIREBASE).size());
        assertEquals(false, game.call(FIREBASE, "is_interstitial_loaded"));
        assertEquals(new Dictionary(), game.call(FIREBASE, "get_banner_size"));
    }

    @Test
    public void sendEventCarriesStringIntFloatAndBoolValuesOnly() {
        init("firebase_config.json");

        // Only the String, int, float and boolean entries are logged; the double 0.5 and the long
        // 7 are dropped, leaving best, moves, name and time.
        game.call(FIREBASE, "send_event", "level_done",
                dictionary("name", "easy", "moves", 12, "time", 1.5f, "best", true, "ratio", 0.5, "total", 7L));

        assertEquals(Collections.singletonList("logEvent level_done best=true moves=12 name=easy time=1.5"),
                GameScript.logs("FirebaseAnalytics"));
    }

    @Test
    public void remoteConfigReportsDefaultsAndChangedValuesAsStrings() {
        // Server values are set before init, so the first fetch sees coins change from the default
        // 100 to 250.
        FirebaseRemoteConfig.getInstance().setServerValues(Collections.<String, Object>singletonMap("coins", 250));
        init("firebase_config.json");

        game.call(FIREBASE, "init_remote_config", dictionary("coins", 100, "theme", "dark"));
        // Defaults come back as strings, so the int 100 is reported as "100".
        assertEquals(dictionary("coins", "100", "theme", "dark"), game.argument(FIREBASE, "default_settings_updated"));

        game.call(FIREBASE, "fetch_remote_config");
        assertEquals(dictionary("coins", "250", "theme", "dark"), game.argument(FIREBASE, "settings_updated"));
        // A second fetch with nothing changed emits no second settings_updated, while
        // FirebaseRemoteConfig still ends with two log lines.
        game.call(FIREBASE, "fetch_remote_config");
        assertEquals(1, Collections.frequency(game.signals(FIREBASE), "settings_updated"));
        assertEquals(2, GameScript.logs("FirebaseRemoteConfig").size());
    }

    @Test
    public void interstitialShowsOnceAndLoadsAgainOnRequest() {
        init("firebase_config.json");
        assertEquals(true, game.call(FIREBASE, "is_interstitial_loaded"));

        // Showing consumes the loaded interstitial: it closes, and is_interstitial_loaded stays
        // false until request_new_interstitial loads another; a show in between emits
        // interstitial_not_loaded.
        game.call(FIREBASE, "show_interstitial_ad");
        assertEquals(false, game.call(FIREBASE, "is_interstitial_loaded"));
        game.call(FIREBASE, "show_interstitial_ad");
        game.call(FIREBASE, "request_new_interstitial");

        List<String> signals = game.signals(FIREBASE);
        assertEquals(Arrays.asList("interstitial_ad_closed", "interstitial_not_loaded", "interstitial_loaded"),
                signals.subList(signals.size() - 3, signals.size()));
        assertEquals(true, game.call(FIREBASE, "is_interstitial_loaded"));
    }

    @Test
    public void rewardedAdOpensEarnsAndClosesThenFailsToShowUntilRequested() {
        init("firebase_config.json");

        // The first show runs opened, earned and closed; the second, with nothing loaded, emits
        // rewarded_ad_failed_to_show.
        game.call(FIREBASE, "show_rewarded_ad");
        game.call(FIREBASE, "show_rewarded_ad");

        List<String> signals = game.signals(FIREBASE);
        assertEquals(Arrays.asList("rewarded_ad_opened", "rewarded_ad_earned", "rewarded_ad_closed", "rewarded_ad_failed_to_show"),
                signals.subList(signals.size() - 4, signals.size()));
        assertEquals(dictionary("RewardType", "reward", "RewardAmount", 1), game.argument(FIREBASE, "rewarded_ad_earned"));
        game.call(FIREBASE, "request_rewarded_ad");
        // signals.size() of the old list is the index just past it, so this checks the first
        // signal emitted after the request.
        assertEquals("rewarded_ad_loaded", game.signals(FIREBASE).get(signals.size()));
    }

    @Test
    public void bannerLiesHiddenAtTheBottomUntilShownAndFollowsTheActivity() {
        init("firebase_config.json");
        AdView banner = banner();

        // The banner is attached at the bottom and starts invisible; show_banner_ad with true
        // makes it visible.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        game.call(FIREBASE, "show_banner_ad", true);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(true, game.call(FIREBASE, "is_banner_loaded"));
        DisplayMetrics metrics = game.app.getResources().getDisplayMetrics();
        // Width is the screen width truncated to whole dp and scaled back to pixels, and height is
        // 50 dp. At 1080 px and density 2.625, 1080 / 2.625 = 411.43 truncates to 411, and 411 ×
        // 2.625 = 1078.875 rounds to 1079. The height is 50 × 2.625 = 131.25, which rounds to 131.
        assertEquals(dictionary("width", Math.round((int) (metrics.widthPixels / metrics.density) * metrics.density),
                "height", Math.round(50 * metrics.density)), game.call(FIREBASE, "get_banner_size"));

        // Pause, resume and destroy each reach the AdView in turn while stop logs nothing, so the
        // list holds the load line plus three lifecycle lines.
        game.controller.pause().resume().stop().destroy();
        String unit = "ca-app-pub-3940256099942544/6300978111";
        assertEquals(Arrays.asList("load " + unit, "pause " + unit, "resume " + unit, "destroy " + unit), GameScript.logs("AdView"));
    }

    @Test
    public void setBannerUnitIdReplacesTheBannerAndAnEmptyIdFailsToLoad() {
        init("firebase_config.json");
        AdView first = banner();

        // An empty unit id still replaces the banner with a new AdView, which then fails to load.
        game.call(FIREBASE, "set_banner_unit_id", "");

        assertNotSame(first, banner());
        assertEquals(false, game.call(FIREBASE, "is_banner_loaded"));
        assertEquals("banner_ad_failed_to_load", game.signals(FIREBASE).get(game.signals(FIREBASE).size() - 1));
    }

    @Test
    public void withoutUnitIdsOrTestAdsEveryAdFailsToLoadAndTheBannerGoesOnTop() {
        // With no ad unit ids and no test ads, all three ads fail to load and the banner sits at
        // the top. Analytics still logs, and init_remote_config emits no default_settings_updated.
        init("firebase_no_ad_ids.json");

        assertEquals(Arrays.asList("firebase_initialized", "banner_ad_failed_to_load", "interstitial_failed_to_load",
                "rewarded_ad_failed_to_load"), game.signals(FIREBASE));
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
        assertFalse((Boolean) game.call(FIREBASE, "is_interstitial_loaded"));
        game.call(FIREBASE, "send_event", "start", new Dictionary());
        assertEquals(1, GameScript.logs("FirebaseAnalytics").size());
        game.call(FIREBASE, "init_remote_config", dictionary("a", 1));
        assertFalse(game.signals(FIREBASE).contains("default_settings_updated"));
    }

    @Test
    public void adSoundCallsReachMobileAds() {
        init("firebase_config.json");

        game.call(FIREBASE, "set_app_muted", true);
        game.call(FIREBASE, "set_app_volume", 0.5f);
        game.call(FIREBASE, "disable_ad_sound");
        game.call(FIREBASE, "enable_ad_sound");

        // The first MobileAds line, logged before these four calls, is skipped; disable_ad_sound
        // logs setAppMuted true and enable_ad_sound setAppMuted false.
        List<String> logs = GameScript.logs("MobileAds");
        assertEquals(Arrays.asList("setAppMuted true", "setAppVolume 0.5", "setAppMuted true", "setAppMuted false"),
                logs.subList(1, logs.size()));
    }
}
