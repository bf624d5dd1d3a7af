package com.syvora.game;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: GodotApp comes up under Robolectric and a game script calls each of the six plugins
 * once. Not part of the plain test run; run it with: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private final GameScript game = new GameScript();

    private void call(String plugin, String method, Object... args) {
        System.out.println(plugin + "." + method + Arrays.toString(args) + " -> " + game.call(plugin, method, args));
    }

    @Test
    public void session() {
        ShadowLog.stream = System.out;
        call("UnblockDb", "init_database", "unblock.db", "1");
        call("UnblockDb", "set_level_result", 1, 1, 12, 3, false);
        call("UnblockDb", "get_level_result", 1, 1);
        call("Firebase", "init", "firebase_config.json");
        call("Firebase", "show_rewarded_ad");
        call("GooglePlayGameServices", "init");
        call("GooglePlayGameServices", "show_leaderboards", "best_times");
        call("LocalNotifications", "schedule", 1, String.valueOf(System.currentTimeMillis() + 86400000L), "Daily puzzle", "A new level waits");
        call("LocalNotifications", "get_notification_data");
        call("RateDialog", "show");
        call("Dialogs", "share", "I solved level 1", "Unblock");
        for (Object[] signal : game.app.getEmittedSignals()) {
            System.out.println("signal " + Arrays.toString(signal));
        }
    }
}
