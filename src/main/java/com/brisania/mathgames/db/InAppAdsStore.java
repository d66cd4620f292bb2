/*
 * Persists promoted-app listings, each an AppsInfo text record plus an AppsIcons bitmap, in one
 * SQLite table and reads them back as Apps objects. Each public method opens its own connection
 * through a new AdsDatabaseHelper, runs one query or write, and closes the database before
 * returning. Icons are stored as PNG bytes through BitmapCodec and decoded again on read. The
 * helper's onCreate calls createTable, so the table exists before the first count, clear, fetch or
 * insert.
 */
package com.brisania.mathgames.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brisania.mathgames.ads.Apps;
import com.brisania.mathgames.ads.AppsIcons;
import com.brisania.mathgames.ads.AppsInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class InAppAdsStore {

    /**
     * Converts icons to the byte form kept in the icon column and back again.
     */
    public static class BitmapCodec {
        public static byte[] toPngBytes(Bitmap bitmap) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality argument of 0 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
            return baos.toByteArray();
        }

        public static Bitmap toBitmap(byte[] imageBytes) {
            // BitmapFactory returns null when the bytes are not a decodable image.
            return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        }


    }

    AdsDatabaseHelper dbHelper;
    SQLiteDatabase database;
    /**
     * Must match AdsDatabaseHelper.tableName, which onUpgrade drops by that name.
     */
    String tableName = "InAppAdsTable";


    String appIdColumn = "app_id";
    String appNameColumn = "app_name";
    String appLinkColumn = "app_link";
    String descriptionColumn = "description";
    String appIconUrlColumn = "app_icon_url";
    String packageNameColumn = "package_name";
    String developerNameColumn = "developer_name";
    String ratingsColumn = "ratings";
    String downloadsColumn = "downloads";
    String appCategoryColumn = "app_category";
    String versionCodeColumn = "version_code";
    String activeColumn = "active";
    String createdColumn = "created";
    String iconColumn = "icon";
    /**
     * Column order here fixes the cursor indexes used in getApps: 0 is id, 1 through 13 are the
     * text fields in declaration order, and 14 is the icon blob. Every text column is not null, so
     * an insert with any null text field fails.
     */
    String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY, " + appIdColumn + " text not null, " + appNameColumn
            + " text not null, " + appLinkColumn + " text not null, " + descriptionColumn + " text not null, " + appIconUrlColumn + " text not null, " + packageNameColumn
            + " text not null, " + developerNameColumn + " text not null, " + ratingsColumn + " text not null, " + downloadsColumn + " text not null, " + appCategoryColumn
            + " text not null, " + versionCodeColumn + " text not null, " + activeColumn + " text not null, " + createdColumn + " text not null, " + iconColumn + " blob);";

    /**
     * Count no. of apps in database
     *
     * @param context Activity Instance
     * @return number of apps in db
     */

    public int countApps(Context context) {
        dbHelper = new AdsDatabaseHelper(context);
        database = dbHelper.getReadableDatabase();
        String query = "SELECT * FROM " + tableName;
        // Counts by loading every row into a cursor rather than using COUNT(*).
        Cursor cursor = database.rawQuery(query, null);
        int total_rows = cursor.getCount();
        cursor.close();
        database.close();
        return total_rows;
    }

    /**
     * Clear Apps from database
     *
     * @param context Activity instance
     */

    public void clearApps(Context context) {
        dbHelper = new AdsDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        // A null where-clause deletes every row but keeps the table.
        database.delete(tableName, null, null);
        database.close();
    }


    /**
     * Fetch Apps from database
     *
     * @param context Activity instance
     * @return Apps List of apps from database
     */
    public ArrayList<Apps> getApps(Context context) {
        dbHelper = new AdsDatabaseHelper(context);
        database = dbHelper.getReadableDatabase();
        ArrayList<Apps> arrayList = new ArrayList<>();
        String query = "SELECT * FROM " + tableName;
        Cursor cursor = database.rawQuery(query, null);

        // An empty table gives null, not an empty list, so callers must check for null.
        if (cursor == null || !cursor.moveToFirst()) {
            cursor.close();
            database.close();
            return null;
        } else {
            do {
                // Index 1 is app_id and 13 is created, matching createTableSql; for example,
                // cursor.getString(8) reads ratings. Adding or reordering a column shifts all of
                // these.
                AppsInfo appsInfo = new AppsInfo(cursor.getString(1),
                        cursor.getString(2), cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5), cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8), cursor.getString(9),
                        cursor.getString(10), cursor.getString(11),
                        cursor.getString(12), cursor.getString(13));
                AppsIcons appsIcons = new AppsIcons(BitmapCodec.toBitmap(cursor.getBlob(14)));

                Apps apps = new Apps(appsInfo, appsIcons);
                arrayList.add(apps);
            } while (cursor.moveToNext());
            cursor.close();
            database.close();
        }
        return arrayList;
    }

    /**
     * Insert App into database
     * App will be added to the InAppAdsTable table
     *
     * @param context Activity instance
     * @param apps    App that need to inserted
     * @return row of App
     */
    public double insertApp(Context context, Apps apps) {
        dbHelper = new AdsDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(appIdColumn, apps.getApps_info().getId());
        cv.put(appNameColumn, apps.getApps_info().getApp_name());
        cv.put(appLinkColumn, apps.getApps_info().getApp_link());
        cv.put(descriptionColumn, apps.getApps_info().getDescription());
        cv.put(appIconUrlColumn, apps.getApps_info().getApp_icon_url());
        cv.put(packageNameColumn, apps.getApps_info().getPackage_name());
        cv.put(developerNameColumn, apps.getApps_info().getDeveloper_name());
        cv.put(ratingsColumn, apps.getApps_info().getRatings());
        cv.put(downloadsColumn, apps.getApps_info().getDownloads());
        cv.put(appCategoryColumn, apps.getApps_info().getApp_category());
        cv.put(versionCodeColumn, apps.getApps_info().getVersion_code());
        cv.put(activeColumn, apps.getApps_info().getActive());
        cv.put(createdColumn, apps.getApps_info().getCreated());
        // The icon must be non-null, since compress is called on it directly.
        cv.put(iconColumn, BitmapCodec.toPngBytes(apps.getApps_icon().getIcon()));
        long row;
        try {
            // insertOrThrow raises SQLException on failure, such as a null text field, instead of
            // returning -1; the finally block still closes the database.
            row = database.insertOrThrow(tableName, null, cv);
        } finally {
            database.close();
        }
        // The long row id widens to double for the return.
        return row;
    }


    /**
     * Uses the database handed in by AdsDatabaseHelper.onCreate instead of opening its own; IF NOT
     * EXISTS makes a repeat call harmless.
     */
    public void createTable(SQLiteDatabase database) {
        database.execSQL(createTableSql);
    }


}
