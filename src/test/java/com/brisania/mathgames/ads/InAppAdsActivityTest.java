/*
 * Tests InAppAdsActivity's app list. When offline, the list comes from the bundled apps_list.json
 * asset. When online, the list comes from a MockWebServer, whose URL is written to the settings
 * preferences under apps_api_url. The fetched list is stored in InAppAdsStore, and a count is
 * stored under itemCount. The response arrives off the main looper, so the tests poll and idle
 * until the stored state or the views reach the expected size.
 */
package com.brisania.mathgames.ads;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisania.mathgames.R;
import com.brisania.mathgames.db.InAppAdsStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InAppAdsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test gets a new server, which is shut down after the test.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * This is a depth-first walk that collects every view whose id is app_title, one view per
     * listed app.
     */
    private static List<TextView> titles(View view, List<TextView> out) {
        if (view.getId() == R.id.app_title) out.add((TextView) view);
        if (view instanceof ViewGroup group)
            for (int i = 0; i < group.getChildCount(); i++) titles(group.getChildAt(i), out);
        return out;
    }

    private static List<TextView> open() {
        InAppAdsActivity activity = Robolectric.buildActivity(InAppAdsActivity.class).setup().get();
        // A single idle runs the posted work before the rows are collected.
        shadowOf(Looper.getMainLooper()).idle();
        return titles(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    /**
     * Polls up to 250 times with a 20 ms sleep, about five seconds, and idles the looper each time
     * so UI work posted from the network thread runs. The test fails if the condition never holds.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The reported itemCount and the number of apps served are separate arguments, so a test can
     * make them disagree. The served apps are the first entries of the asset's body array.
     */
    private void serve(int itemCount, int apps) throws Exception {
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("apps_api_url", server.url("/read.php").toString()).commit();
        JSONArray body = new JSONObject(new String(app.getAssets().open("apps_list.json").readAllBytes())).getJSONArray("body");
        JSONArray served = new JSONArray();
        for (int i = 0; i < apps; i++) served.put(body.get(i));
        server.enqueue(new MockResponse().setBody(new JSONObject().put("itemCount", itemCount).put("body", served).toString()));
    }

    @Test
    public void offlineListsBundledCatalogueAndOpensStore() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        List<TextView> rows = open();
        // When offline, 13 title rows appear.
        assertEquals(13, rows.size());

        ((View) rows.get(2).getParent()).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.musicplayer", store.getDataString());
    }

    @Test
    public void onlineCatalogueIsCachedAndReused() throws Exception {
        serve(14, 14);
        InAppAdsActivity activity = Robolectric.buildActivity(InAppAdsActivity.class).setup().get();
        // The request path ends with a slash added after the configured /read.php.
        assertEquals("/read.php/", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // 14 apps are served, and 13 are shown, stored, and recorded as itemCount.
        idleUntil(() -> titles(activity.getWindow().getDecorView(), new ArrayList<>()).size() == 13);
        assertEquals(13, new InAppAdsStore().countApps(app));
        assertEquals(13, app.getSharedPreferences("itemCount", Context.MODE_PRIVATE).getInt("itemCount", -1));

        assertEquals(13, open().size());
        // Reopening shows the same 13 rows, and the server still has only the first request, so
        // the cache was used.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void staleCacheIsClearedAndReloaded() throws Exception {
        // The reported count of 20 differs from the 14 apps served, and 13 are stored.
        serve(20, 14);
        Robolectric.buildActivity(InAppAdsActivity.class).setup();
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        idleUntil(() -> new InAppAdsStore().countApps(app) == 13);

        serve(4, 3);
        Robolectric.buildActivity(InAppAdsActivity.class).setup();
        // A second request reaches the server, so the first cache was not reused, and the store
        // ends with exactly the 3 newly served apps.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        idleUntil(() -> new InAppAdsStore().countApps(app) == 3);
    }
}
