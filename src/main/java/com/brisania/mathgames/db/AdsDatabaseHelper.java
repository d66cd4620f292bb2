/*
 * Opens the one SQLite file that holds the promoted-app table and the five per-operation level
 * tables, creating all six on first open. InAppAdsStore and LevelDatabase build a new helper on
 * every call, so each read or write uses a newly opened connection.
 */
package com.brisania.mathgames.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdsDatabaseHelper extends SQLiteOpenHelper {
    // Table Name

    static String tableName = "InAppAdsTable";
    // Current Database version
    static int DATABASE_VERSION = 1;
    static String DATABASE_NAME = "inappads.db";
    InAppAdsStore store;
    SQLiteDatabase database;

    public AdsDatabaseHelper(Context context) {
        // Version 1 with no cursor factory; raising DATABASE_VERSION makes the framework call
        // onUpgrade on the next open.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        database = db;
        try {
            store = new InAppAdsStore();
            store.createTable(db);
            // Each operation gets its own level/time table with the same schema, and LevelDatabase
            // callers must pass these exact names.
            LevelDatabase.createTable(db, "plus");
            LevelDatabase.createTable(db, "minus");
            LevelDatabase.createTable(db, "multiplay");
            LevelDatabase.createTable(db, "divide");
            LevelDatabase.createTable(db, "all123");


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        try {
            // Only the ads table is dropped; onCreate then recreates it, while the level tables
            // survive because they are created with IF NOT EXISTS.
            db.execSQL("DROP TABLE IF EXISTS " + AdsDatabaseHelper.tableName);

            // Create tables again
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();

        }


    }


}
