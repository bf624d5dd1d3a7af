/*
 * Drives the UnblockDb plugin with script-style calls after initialising its database before each
 * test. It checks level results per level and difficulty, text values per id, and per-difficulty
 * counts of scored levels. The expected Dictionary maps must match in keys, values and value
 * types.
 */
package net.meltazo.godot.unblock_db;

import static org.junit.Assert.assertEquals;

import com.syvora.game.GameScript;

import org.godotengine.godot.Dictionary;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnblockDbPluginTest {
    private static final String DB = "UnblockDb";

    private final GameScript game = new GameScript();

    @Before
    public void initDatabase() {
        game.call(DB, "init_database", "unblock.db", "1");
    }

    private Dictionary levelResult(int level, int difficulty) {
        return (Dictionary) game.call(DB, "get_level_result", level, difficulty);
    }

    /**
     * Values keep their Java types, so Integer -1 never equals String "-1", and Boolean true never
     * equals "true".
     */
    private static Dictionary result(Object best, Object rating, Object locked) {
        Dictionary result = new Dictionary();
        result.put("BEST", best);
        result.put("RATING", rating);
        result.put("LOCKED", locked);
        return result;
    }

    @Test
    public void levelResultsAreStoredPerLevelAndDifficultyWithDefaultsWhenMissing() {
        // Unset results read as -1, -1, with LOCKED as text: "true" for level 4 and "false" for
        // level 0.
        assertEquals(result(-1, -1, "true"), levelResult(4, 1));
        assertEquals(result(-1, -1, "false"), levelResult(0, 1));

        game.call(DB, "set_level_result", 4, 1, 30, 2, true);
        // Same level and difficulty, so 25, 3, false replaces 30, 2, true.
        game.call(DB, "set_level_result", 4, 1, 25, 3, false);
        game.call(DB, "set_level_result", 1, 4, 90, 1, true);

        assertEquals(result(25, 3, false), levelResult(4, 1));
        assertEquals(result(90, 1, true), levelResult(1, 4));
        assertEquals(result(-1, -1, "true"), levelResult(4, 2));
    }

    @Test
    public void valuesAreStoredByIdAsTextAndMissingOnesReadAsNull() {
        assertEquals("_NULL", game.call(DB, "get_value", "music"));

        game.call(DB, "set_value", "music", "on");
        game.call(DB, "set_value", "music", "off");

        assertEquals("off", game.call(DB, "get_value", "music"));

        // Ids and values stay text: "1e1" and "10" are separate ids, and "007.50" is not turned
        // into 7.5.
        game.call(DB, "set_value", "1e1", "007.50");
        game.call(DB, "set_value", "10", "ten");
        assertEquals("007.50", game.call(DB, "get_value", "1e1"));
        assertEquals("ten", game.call(DB, "get_value", "10"));
    }

    @Test
    public void levelStatsCountTheScoredLevelsPerDifficulty() {
        game.call(DB, "set_level_result", 1, 1, 12, 3, false);
        game.call(DB, "set_level_result", 2, 1, 20, 2, false);
        // A best of 0 leaves level 3 out, so difficulty 1 counts 2 levels and difficulty 2 counts
        // 1, both as text.
        game.call(DB, "set_level_result", 3, 1, 0, 0, false);
        game.call(DB, "set_level_result", 1, 2, 40, 1, false);

        Dictionary expected = new Dictionary();
        expected.put("1", "2");
        expected.put("2", "1");
        assertEquals(expected, game.call(DB, "get_level_stats"));
    }
}
