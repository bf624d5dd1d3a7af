package com.syvora.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays a game script's part: starts GodotApp, calls plugins by name, lets the main looper deliver
 * what the services answer, and reads the signals heard and the stand-ins' log lines.
 */
public final class GameScript {
    public final ActivityController<GodotApp> controller;
    public final GodotApp app;

    public GameScript(Intent intent) {
        controller = Robolectric.buildActivity(GodotApp.class, intent).setup();
        app = controller.get();
    }

    public GameScript() {
        this(null);
    }

    public Object call(String plugin, String method, Object... args) {
        Object result = app.callPlugin(plugin, method, args);
        idle();
        return result;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names of the signals that the plugin emitted, in order. */
    public List<String> signals(String plugin) {
        List<String> names = new ArrayList<>();
        for (Object[] signal : app.getEmittedSignals()) {
            if (signal[0].equals(plugin)) {
                names.add((String) signal[1]);
            }
        }
        return names;
    }

    /** The first argument of the plugin's latest signal of that name. */
    public Object argument(String plugin, String name) {
        Object result = null;
        for (Object[] signal : app.getEmittedSignals()) {
            if (signal[0].equals(plugin) && signal[1].equals(name)) {
                result = signal[2];
            }
        }
        return result;
    }

    /** The messages that a stand-in logged under its tag. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
