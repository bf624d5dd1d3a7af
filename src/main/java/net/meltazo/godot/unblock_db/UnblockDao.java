/*
 * Stores game data in SQLite across two tables: GAME_PROGRESS, with one row per difficulty and
 * level holding best score, rating and locked flag, and GAME_VALUES, with string values keyed by
 * id. Writes are plain inserts, and the UNIQUE ... ON CONFLICT REPLACE clauses turn a repeated key
 * into a replacement of the old row. Reads open a cursor, turn its rows into a Godot Dictionary or
 * String, and close the cursor in a finally block.
 */
package net.meltazo.godot.unblock_db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.godotengine.godot.Dictionary;

public class UnblockDao extends SQLiteOpenHelper {
    private static final String TAG = "UnblockDao";

    private static final String createProgressTable = "" +
            "CREATE TABLE GAME_PROGRESS(" +
            "difficulty int, " +
            "level int, " +
            "best int, " +
            "rating int, " +
            "locked boolean, " +
            "UNIQUE (difficulty, level) ON CONFLICT REPLACE" +
            ")";

    private static final String createValuesTable = "" +
            "CREATE TABLE GAME_VALUES(" +
            "id text, " +
            "value text, " +
            "UNIQUE (id) ON CONFLICT REPLACE" +
            ")";

    public UnblockDao(Context context, String db_name, int db_version) {
        super(context, db_name, null, db_version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this when the database file is first created, so both tables are
        // created together.
        db.execSQL(createProgressTable);
        db.execSQL(createValuesTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public Dictionary getLevelResult(int level, int difficulty) {
        Dictionary levelResult = new Dictionary();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(
                "select best, rating, locked from GAME_PROGRESS where difficulty = ? and level = ?",
                new String[] { String.valueOf(difficulty), String.valueOf(level) }
        );

        try {
            if (c.moveToFirst()) {
                int best = c.getInt(0);
                int rating = c.getInt(1);
                // locked is stored as 1 or 0, so any positive value reads back as true.
                boolean locked = c.getInt(2) > 0;

                levelResult.put("BEST", best);
                levelResult.put("RATING", rating);
                levelResult.put("LOCKED", locked);
            } else {
                // With no saved row, BEST and RATING are -1 and LOCKED comes from level > 0: level
                // 0 reads as unlocked, level 3 as locked.
                levelResult.put("BEST", -1);
                levelResult.put("RATING", -1);
                levelResult.put("LOCKED", String.valueOf(level > 0));
            }
        } finally {
            c.close();
        }

        return levelResult;
    }

    public void setLevelResult(int level, int difficulty, int best, int rating, boolean locked) {
        ContentValues values = new ContentValues();
        values.put("difficulty", difficulty);
        values.put("level", level);
        values.put("best", best);
        values.put("rating", rating);
        values.put("locked", locked ? 1 : 0);

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("GAME_PROGRESS", null, values);
    }

    public String getValue(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String value;

        Cursor c = db.rawQuery(
                "select value from GAME_VALUES where id = ?",
                new String[] { id }
        );

        try {
            if (!c.moveToFirst()) {
                return null;
            }

            // Also yields null when the stored value column itself is NULL.
            value = c.getString(0);
        } finally {
            c.close();
        }

        return value;
    }

    public void setValue(String id, String value) {
        ContentValues values = new ContentValues(2);
        values.put("id", id);
        values.put("value", value);

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("GAME_VALUES", null, values);
    }

    public Dictionary getLevelStats() {
        SQLiteDatabase db = this.getReadableDatabase();
        Dictionary stats = new Dictionary();

        // Counts, per difficulty, the levels whose best is above 0. For three such rows at
        // difficulty 1 the result maps "1" to "3", and a difficulty with no such rows gets no key.
        Cursor c = db.rawQuery(
                "select difficulty, count(*) from GAME_PROGRESS where best > 0 group by difficulty",
                new String[] { }
        );

        try {
            while (c.moveToNext()) {
                int difficulty = c.getInt(0);
                int count = c.getInt(1);
                stats.put(String.valueOf(difficulty), String.valueOf(count));
            }
        } finally {
            c.close();
        }

        return stats;
    }

}
