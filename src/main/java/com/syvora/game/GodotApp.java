package com.syvora.game;

import org.godotengine.godot.Godot;

/**
 * The game's activity. The notification receiver opens it by this name.
 */
public class GodotApp extends Godot {
}
