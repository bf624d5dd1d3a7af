/*
 * Exposes to Godot methods that save game progress and string key/value pairs, each forwarding
 * straight to UnblockDao. init_database must run first, because it creates the DAO that every
 * other method reaches through dao.
 */
package net.meltazo.godot.unblock_db;

import java.util.Arrays;
import java.util.List;

import org.godotengine.godot.Dictionary;
import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;

public class Plugin extends GodotPlugin {
    private static final String METHOD_INIT_DATABASE = "init_database";
    private static final String METHOD_GET_LEVEL_RESULT = "get_level_result";
    private static final String METHOD_SET_LEVEL_RESULT = "set_level_result";
    private static final String METHOD_GET_VALUE = "get_value";
    private static final String METHOD_SET_VALUE = "set_value";
    private static final String METHOD_GET_LEVEL_STATS = "get_level_stats";

    /**
     * Null until init_database runs, so any other exposed method called before then throws
     * NullPointerException.
     */
    private UnblockDao dao;

    public Plugin(final Godot godot) {
        super(godot);
    }

    @Override
    public List<String> getPluginMethods() {
        return Arrays.asList(METHOD_INIT_DATABASE, METHOD_GET_LEVEL_RESULT, METHOD_SET_LEVEL_RESULT, METHOD_GET_VALUE, METHOD_SET_VALUE, METHOD_GET_LEVEL_STATS);
    }

    public void init_database(String dbName, final String version) {
        // version arrives as a string and is parsed here, so a non-numeric value throws
        // NumberFormatException.
        dao = new UnblockDao(getActivity(), dbName, Integer.valueOf(version));
    }

    public Dictionary get_level_result(int level, int difficulty) {
        return dao.getLevelResult(level, difficulty);
    }

    public void set_level_result(int level, int difficulty, int best, int rating, boolean locked) {
        dao.setLevelResult(level, difficulty, best, rating, locked);
    }

    public String get_value(String id) {
        final String value = dao.getValue(id);
        // A missing id is reported to Godot as the marker "_NULL" instead of null.
        return value == null ? "_NULL" : value;
    }

    public void set_value(String id, String value) {
        dao.setValue(id, value);
    }

    public Dictionary get_level_stats() {
        return dao.getLevelStats();
    }

    @Override
    public String getPluginName() {
        return "UnblockDb";
    }
}
