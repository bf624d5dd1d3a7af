// Stand-in for the Godot engine's GodotPlugin: the base of every plugin that the engine creates.
package org.godotengine.godot.plugin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.godotengine.godot.Godot;

public abstract class GodotPlugin {
    private final Godot godot;

    public GodotPlugin(Godot godot) {
        this.godot = godot;
    }

    protected Activity getActivity() {
        return godot;
    }

    public View onMainCreate(Activity activity) {
        return null;
    }

    public void onMainActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onMainPause() {
    }

    public void onMainResume() {
    }

    public void onMainDestroy() {
    }

    public abstract String getPluginName();

    public List<String> getPluginMethods() {
        return Collections.emptyList();
    }

    public Set<SignalInfo> getPluginSignals() {
        return Collections.emptySet();
    }

    /**
     * Refuses a signal that getPluginSignals does not register, or whose arguments do not match
     * its SignalInfo.
     */
    protected void emitSignal(String signalName, Object... signalArgs) {
        for (SignalInfo info : getPluginSignals()) {
            if (info.getName().equals(signalName)) {
                Class<?>[] types = info.getParamTypes();
                if (types.length != signalArgs.length) {
                    throw new IllegalArgumentException(signalName + " takes " + types.length + " arguments");
                }
                for (int i = 0; i < types.length; i++) {
                    if (!types[i].isInstance(signalArgs[i])) {
                        throw new IllegalArgumentException(signalName + " argument " + i + " is not a " + types[i].getSimpleName());
                    }
                }
                // This stub hands the signal to the Godot object's onSignal, whereas the engine's
                // GodotPlugin passes emitted signals on to its native engine code.
                godot.onSignal(getPluginName(), signalName, signalArgs);
                return;
            }
        }
        throw new IllegalArgumentException("Unknown signal " + signalName + " of " + getPluginName());
    }
}
