// Stand-in for the Godot engine's Dictionary: a GDScript dictionary as the plugins see it.
package org.godotengine.godot;

import java.util.HashMap;

public class Dictionary extends HashMap<String, Object> {
}
