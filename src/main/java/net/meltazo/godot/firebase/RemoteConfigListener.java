package net.meltazo.godot.firebase;

import org.godotengine.godot.Dictionary;

/**
 * Remote config outcomes. Each Dictionary holds every config key, with its value as a string.
 */
public interface RemoteConfigListener {
    void onDefaultSettingsUpdated(Dictionary values);
    void onSettingsUpdated(Dictionary values);
}
