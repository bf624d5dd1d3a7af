/*
 * Starts GodotApp and calls one method on each of the six registered plugins by name. It then
 * checks that dispatch refuses what scripts may not reach. A Java method that is not a listed
 * script method, a listed method given too few arguments and an unknown plugin each raise
 * IllegalArgumentException. The message names the refused method or plugin.
 */
package com.syvora.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.godotengine.godot.Dictionary;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GodotAppTest {
    @Test
    public void startsWithEveryPluginAndCallsOnlyListedMethods() {
        GodotApp app = new GameScript().app;

        app.callPlugin("UnblockDb", "init_database", "start.db", "1");
        // A key that was never stored comes back as the string "_NULL", not as null.
        assertEquals("_NULL", app.callPlugin("UnblockDb", "get_value", "missing"));
        assertEquals(false, app.callPlugin("Firebase", "is_banner_loaded"));
        assertTrue(app.callPlugin("LocalNotifications", "get_notification_data") instanceof Dictionary);
        app.callPlugin("GooglePlayGameServices", "unlock_achievement", "first");
        app.callPlugin("RateDialog", "show");
        app.callPlugin("Dialogs", "share", "text", "");

        String refused = assertThrows(IllegalArgumentException.class,
                () -> app.callPlugin("UnblockDb", "getPluginName")).getMessage();
        assertTrue(refused, refused.contains("getPluginName"));
        // get_value needs a key, so calling it with no arguments is refused.
        assertThrows(IllegalArgumentException.class, () -> app.callPlugin("UnblockDb", "get_value"));
        refused = assertThrows(IllegalArgumentException.class, () -> app.callPlugin("Ads", "init")).getMessage();
        assertTrue(refused, refused.contains("Ads"));
    }
}
