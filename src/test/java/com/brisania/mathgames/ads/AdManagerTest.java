/*
 * Tests AdManager's banner and interstitial under Robolectric. When offline, the banner shows an
 * app from the bundled apps_list.json asset, and its install button opens that app's store page.
 * When online, both banner networks fail, so the banner is hidden, and the AppLovin interstitial
 * failure recurs on a fixed schedule of fake time, which the test reads from the logs. AdManager
 * keeps static state, so it is reset before each test.
 */
package com.brisania.mathgames.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brisania.mathgames.MainActivity;
import com.brisania.mathgames.R;
import com.brisania.mathgames.SettingsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        // Both the app list and the private retry counter are static and persist between tests.
        // The counter is reached by reflection because it is private.
        AdManager.apps = new java.util.ArrayList<>();
        Field retries = AdManager.class.getDeclaredField("appLovinRetryCount");
        retries.setAccessible(true);
        retries.setInt(null, 0);
    }

    /**
     * Counts the log lines under a tag whose message starts with the prefix.
     */
    private static long logged(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    @Test
    public void offlineBannerShowsCatalogueAppAndOpensStore() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View banner = activity.findViewById(R.id.BannerView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        String title = ((TextView) banner.findViewById(R.id.in_app_ads_banner_title)).getText().toString();

        // The banner title is looked up in the asset's body array to find its package. If two
        // entries share a name, the last one wins.
        String packageName = null;
        JSONArray catalogue = new JSONObject(new String(app.getAssets().open("apps_list.json").readAllBytes())).getJSONArray("body");
        for (int i = 0; i < catalogue.length(); i++)
            if (catalogue.getJSONObject(i).getString("app_name").equals(title))
                packageName = catalogue.getJSONObject(i).getString("package_name");
        // The title is the failure message, so a failure shows which banner title has no catalogue
        // entry.
        assertNotNull(title, packageName);

        banner.findViewById(R.id.in_app_ads_banner_install).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + packageName, store.getDataString());
    }

    @Test
    public void onlineBannerHidesAfterBothNetworksFailAndInterstitialRetries() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The trailing newline is part of each prefix. Each network's banner failure must be
        // logged exactly once within 100 ms, after which the banner is GONE.
        assertEquals(1, logged(AdManager.logTag, "banner \n"));
        assertEquals(1, logged(AdManager.logTag, "max_banner \n"));
        assertEquals(View.GONE, activity.findViewById(R.id.BannerView).getVisibility());

        String appLovinFailed = "event AppLovInInterstitial AppLovInInterstitial=false";
        // The first failure is logged by 5000 ms of fake time. It is still the only one at 6999 ms
        // (100+4900+1999), and the retry's failure appears at exactly 7000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(1, logged("FirebaseAnalytics", appLovinFailed));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(1, logged("FirebaseAnalytics", appLovinFailed));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, logged("FirebaseAnalytics", appLovinFailed));
    }
}
