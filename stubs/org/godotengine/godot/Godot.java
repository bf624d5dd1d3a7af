// Stand-in for the Godot engine's activity: it creates the plugins that the manifest names, hands
// them the activity's life cycle, calls their methods as a game script does, and records their
// signals. Nothing of the engine itself runs.
package org.godotengine.godot;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.godotengine.godot.plugin.GodotPlugin;

/**
 * Tests act as the game script: they call plugin methods through callPlugin and read
 * getEmittedSignals. Each entry there holds the plugin name, the signal name, then the signal's
 * arguments.
 */
public class Godot extends Activity {
    private static final String PLUGIN_PREFIX = "org.godotengine.plugin.v1.";

    private static Intent currentIntent;

    private final Map<String, GodotPlugin> plugins = new LinkedHashMap<>();
    private final List<Object[]> emittedSignals = new ArrayList<>();

    public static Intent getCurrentIntent() {
        return currentIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentIntent = getIntent();
        // Godot's render view is absent, so a blank View fills its place, and plugin views from
        // onMainCreate are stacked over it.
        FrameLayout layout = new FrameLayout(this);
        layout.addView(new View(this));
        setContentView(layout);

        Bundle metaData;
        try {
            metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (String key : metaData.keySet()) {
            if (key.startsWith(PLUGIN_PREFIX)) {
                GodotPlugin plugin = createPlugin(metaData.getString(key));
                String name = key.substring(PLUGIN_PREFIX.length());
                if (!name.equals(plugin.getPluginName())) {
                    throw new IllegalStateException(key + " names plugin " + plugin.getPluginName());
                }
                plugins.put(name, plugin);
                View view = plugin.onMainCreate(this);
                if (view != null) {
                    layout.addView(view);
                }
            }
        }
    }

    private GodotPlugin createPlugin(String className) {
        try {
            return (GodotPlugin) Class.forName(className).getConstructor(Godot.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create plugin " + className, e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        currentIntent = intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (GodotPlugin plugin : plugins.values()) {
            plugin.onMainResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (GodotPlugin plugin : plugins.values()) {
            plugin.onMainPause();
        }
    }

    @Override
    protected void onDestroy() {
        for (GodotPlugin plugin : plugins.values()) {
            plugin.onMainDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (GodotPlugin plugin : plugins.values()) {
            plugin.onMainActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * What a script's Engine.get_singleton(plugin).method(args) does: only a name that the plugin
     * lists, and a public method of that name taking that many arguments.
     */
    public Object callPlugin(String pluginName, String method, Object... args) {
        GodotPlugin plugin = plugins.get(pluginName);
        if (plugin == null) {
            throw new IllegalArgumentException("No plugin " + pluginName);
        }
        if (plugin.getPluginMethods().contains(method)) {
            // Argument types play no part in the choice: the first match that getMethods returns
            // is invoked. A RuntimeException from the plugin is rethrown unwrapped, and any other
            // cause is wrapped in IllegalStateException.
            for (Method candidate : plugin.getClass().getMethods()) {
                if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                    try {
                        return candidate.invoke(plugin, args);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
                    }
                }
            }
        }
        throw new IllegalArgumentException(pluginName + " has no method " + method + " of " + args.length + " arguments");
    }

    public void onSignal(String pluginName, String signalName, Object... args) {
        Object[] signal = new Object[2 + args.length];
        signal[0] = pluginName;
        signal[1] = signalName;
        System.arraycopy(args, 0, signal, 2, args.length);
        emittedSignals.add(signal);
    }

    public List<Object[]> getEmittedSignals() {
        return emittedSignals;
    }
}
