/*
 * Tests the app's SQLite storage under Robolectric: level rows kept per table by LevelDatabase,
 * and catalogue apps with their icons kept by InAppAdsStore. The first test expects the first
 * level access to create inappads.db with five empty level tables and an empty apps table, and
 * expects inserts to land only in the table named. The second test stores one app with its bitmap,
 * reads it back field by field, then clears it. The third raises AdsDatabaseHelper's static
 * version to force an upgrade, and expects the apps table emptied while level rows survive.
 */
package com.brisania.mathgames.db;

import android.app.Application;
import android.graphics.Bitmap;

import com.brisania.mathgames.ads.Apps;
import com.brisania.mathgames.ads.AppsIcons;
import com.brisania.mathgames.ads.AppsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Every assertion of an empty table assumes each test starts with no data, because Robolectric
     * gives each test a fresh application and data directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void levelTablesAreCreatedWithTheAppsTableAndKeepTheirRows() {
        LevelDatabase levels = new LevelDatabase();
        // An empty table is expected to give null, not an empty list, and this first access is
        // what creates the database file checked next.
        assertNull(levels.getLevels(app, "divide"));
        assertTrue(app.getDatabasePath("inappads.db").exists());
        // These are the five level table names as the schema spells them, and each must exist and
        // be empty before any insert.
        for (String table : new String[]{"plus", "minus", "multiplay", "divide", "all123"})
            assertEquals(0, levels.countRows(app, table));
        assertEquals(0, new InAppAdsStore().countApps(app));

        // insertLevel is expected to return the new row id, which is positive on success; the
        // array holds the two values of one level row.
        assertTrue(levels.insertLevel(app, new String[]{"1", "time"}, "divide") > 0);
        assertTrue(levels.insertLevel(app, new String[]{"2", "time"}, "divide") > 0);
        assertEquals(2, levels.countRows(app, "divide"));
        assertEquals(2, levels.getLevels(app, "divide").size());
        // The untouched table stays at zero, which shows that rows go only to the table passed in.
        assertEquals(0, levels.countRows(app, "plus"));
    }

    /**
     * Flattens an AppsInfo in constructor-argument order so it can be compared with v through
     * assertArrayEquals.
     */
    private static String[] fields(AppsInfo i) {
        return new String[]{i.getId(), i.getApp_name(), i.getApp_link(), i.getDescription(), i.getApp_icon_url(),
                i.getPackage_name(), i.getDeveloper_name(), i.getRatings(), i.getDownloads(), i.getApp_category(),
                i.getVersion_code(), i.getActive(), i.getCreated()};
    }

    /**
     * Thirteen values in AppsInfo constructor order, so v[i] feeds argument i and comes back at
     * index i from fields.
     */
    private static final String[] v = {"7", "Quiz", "https://example.com/quiz", "A quiz", "https://example.com/q.png",
            "com.example.quiz", "Dev", "4.5", "1000", "Games", "12", "1", "2024-01-01"};

    private static Apps quiz() {
        AppsInfo info = new AppsInfo(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12]);
        // Width and height differ (4 by 3), so the read-back checks also catch a swapped or
        // square-scaled icon.
        return new Apps(info, new AppsIcons(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void catalogueAppsAreStoredReadBackAndCleared() {
        InAppAdsStore store = new InAppAdsStore();
        store.insertApp(app, quiz());
        assertEquals(1, store.countApps(app));

        Apps back = store.getApps(app).get(0);
        assertArrayEquals(v, fields(back.getApps_info()));
        assertEquals(4, back.getApps_icon().getIcon().getWidth());
        assertEquals(3, back.getApps_icon().getIcon().getHeight());

        store.clearApps(app);
        assertEquals(0, store.countApps(app));
        // After clearing, getApps is expected to return null rather than an empty list, as for an
        // empty level table.
        assertNull(store.getApps(app));
    }

    @Test
    public void anUpgradeRecreatesTheAppsTableAndKeepsTheLevels() {
        InAppAdsStore store = new InAppAdsStore();
        store.insertApp(app, quiz());
        new LevelDatabase().insertLevel(app, new String[]{"1", "time"}, "plus");
        // The version is a static field, so raising it makes the next database open run the
        // helper's upgrade; the finally block must restore it, or later tests would open the
        // database at version 2.
        AdsDatabaseHelper.DATABASE_VERSION = 2;
        try {
            // The upgrade is expected to recreate the apps table empty while the plus table keeps
            // its one row.
            assertEquals(0, store.countApps(app));
            assertEquals(1, new LevelDatabase().countRows(app, "plus"));
        } finally {
            AdsDatabaseHelper.DATABASE_VERSION = 1;
        }
    }
}
