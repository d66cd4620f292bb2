/*
 * Starts SplashActivity from the manifest's launch intent and checks what it leaves behind. Each
 * cached flag lives in a preferences file of its own name. The tests check the flags, a stored FCM
 * token, and the move to PermissionsActivity. They also check that the stored update_ads_change
 * flag decides which ad unit ids AdManager keeps in static fields.
 */
package com.brisania.mathgames;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.brisania.mathgames.ads.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    private SplashActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // This check ensures the manifest's launcher really is SplashActivity before it is built.
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void launchCachesFlagsAndTokenThenOpensPermissions() {
        SplashActivity splash = launch();
        // Running the posted tasks lets the splash write its preferences and start the next
        // screen.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(prefs("update_ads_change").getBoolean("update_ads_change", false));
        // The defaults are the opposite of the expected values, so these pass only if the values
        // were written.
        assertFalse(prefs("native_ad").getBoolean("native_ad", true));
        assertFalse(prefs("views_visible_gone").getBoolean("views_visible_gone", true));
        assertNotNull(prefs("fcm_token").getString("fcm_token", null));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cachedFlagChoosesAdIds() {
        // A stored false selects the secondary ids. The fields are read right after setup, with no
        // idling.
        prefs("update_ads_change").edit().putBoolean("update_ads_change", false).commit();
        launch();
        assertEquals("ADMOB_BANNER_UNIT_ID_SECONDARY", AdManager.bannerUnitId);
        assertEquals("ADMOB_INTERSTITIAL_UNIT_ID_SECONDARY", AdManager.interstitialUnitId);

        // With the flag file cleared, a fresh launch picks the primary ids.
        prefs("update_ads_change").edit().clear().commit();
        launch();
        assertEquals("ADMOB_BANNER_UNIT_ID_PRIMARY", AdManager.bannerUnitId);
        assertEquals("ADMOB_INTERSTITIAL_UNIT_ID_PRIMARY", AdManager.interstitialUnitId);
    }
}
