/*
 * Stores level-and-time results in one table per game operation, in the same SQLite file as the
 * ads data, with the table name chosen by the caller. Each instance method opens a new
 * AdsDatabaseHelper, runs one query or insert and closes the database. The static createTable is
 * called from the helper's onCreate.
 */
package com.brisania.mathgames.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class LevelDatabase {

    /**
     * Static, so every instance shares the last opened handle and each method overwrites it.
     */
    static SQLiteDatabase database;
    static String levelColumn = "level";
    static String timeColumn = "time";
    private AdsDatabaseHelper helper;

    /**
     * Column 0 is id, 1 is level and 2 is time, the indexes getLevels reads.
     */
    public static void createTable(SQLiteDatabase database, String tablename) {
        String sql = "CREATE TABLE IF NOT EXISTS " + tablename + " (id INTEGER PRIMARY KEY, " + levelColumn + " text not null, "
                + timeColumn + " text not null);";
        database.execSQL(sql);
    }

    public int countRows(Context context, String tablename) {
        helper = new AdsDatabaseHelper(context);
        database = helper.getReadableDatabase();
        String query = "SELECT * FROM " + tablename;
        Cursor cursor = database.rawQuery(query, null);
        int total_rows = cursor.getCount();
        cursor.close();
        database.close();
        return total_rows;
    }

    /**
     * Fetch levels in database
     *
     * @param context Activity instance
     * @return list
     */
    public ArrayList<LevelRecord> getLevels(Context context, String tablename) {
        helper = new AdsDatabaseHelper(context);
        database = helper.getReadableDatabase();
        ArrayList<LevelRecord> arrayList = new ArrayList<>();
        String query = "SELECT * FROM " + tablename;
        Cursor cursor = database.rawQuery(query, null);

        try {
            if (cursor == null || !cursor.moveToFirst()) {
                // An empty table returns null; the finally block still closes the cursor and the
                // database.
                return null;
            } else {
                do {
                    LevelRecord record = new LevelRecord();
                    record.setLevel(cursor.getString(1));
                    record.setTime(cursor.getString(2));
                    arrayList.add(record);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
            database.close();
        }
        return arrayList;
    }

    /**
     * Insert level into database
     * level and time will be added to the given table
     *
     * @param context Activity instance
     * @param levels  levels that need to inserted
     * @return row of level
     */
    public long insertLevel(Context context, String[] levels, String tablename) {
        helper = new AdsDatabaseHelper(context);
        database = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // levels needs at least two entries: index 0 is the level and index 1 the time, e.g. {"3",
        // "42"}.
        cv.put(levelColumn, levels[0]);
        cv.put(timeColumn, levels[1]);

        // Unlike insertOrThrow in InAppAdsStore, insert returns -1 on failure instead of throwing.
        long row = database.insert(tablename, null, cv);
        database.close();
        return row;
    }
}
