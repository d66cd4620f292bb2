/*
 * Exercises the app's Firebase-related code under Robolectric, with a MockWebServer answering the
 * HTTP endpoints whose URLs the tests write into the "settings" preferences. The registration
 * tests start MainActivity with a stored FCM token, check the posted JSON, and check whether the
 * app version is recorded in APP_VERSION_STORED, which decides whether a later start posts again.
 * The other tests call FcmService directly for notifications and token storage, and read ShadowLog
 * for the FirebaseAnalytics and FirebaseCrashlytics tags. Work that finishes on background threads
 * is awaited with idleUntil.
 */
package com.brisania.mathgames.firebase;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.brisania.mathgames.MainActivity;
import com.brisania.mathgames.ads.InAppAdsActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirebaseServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so each test gets its own server, and stop shuts
     * it down afterwards.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The app is expected to write the version here only after a registration it accepts.
     */
    private final SharedPreferences stored = app.getSharedPreferences("APP_VERSION_STORED", Context.MODE_PRIVATE);

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 seconds in all, and idles the main looper
     * each round so callbacks posted from background threads run; if the condition is still false,
     * the final assert fails the test.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void serve(String key, String url, String body) {
        // commit writes synchronously, so the URL is in place before the activity reads it;
        // server.url resolves the path against the server's host and port.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString(key, server.url(url).toString()).commit();
        server.enqueue(new MockResponse().setBody(body));
    }

    /**
     * Stores a token, queues a reply whose status field decides the outcome, and then starts
     * MainActivity, whose startup is expected to post the token.
     */
    private void register(int status) {
        app.getSharedPreferences("fcm_token", Context.MODE_PRIVATE).edit().putString("fcm_token", "token-42").commit();
        serve("device_api_url", "/", "{\"status\":" + status + "}");
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void deviceRegisteredOncePerVersion() throws Exception {
        register(1);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // The stored base URL ends in "/", and the request arrives at /deviceadd.php, so the app
        // is expected to append deviceadd.php to that base.
        assertEquals("/deviceadd.php", request.getPath());
        assertEquals("token-42", new JSONObject(request.getBody().readUtf8()).getString("fcm_token"));
        // The reply is handled asynchronously, so the test waits until the version "v 1.0" is
        // stored.
        idleUntil(() -> "v 1.0".equals(stored.getString("APP_VERSION_STORED", null)));

        Robolectric.buildActivity(MainActivity.class).setup();
        // With the current version already recorded, a second start must send nothing; the 300 ms
        // wait only bounds the check.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void registrationRecordedOnlyOnStatusOne() throws Exception {
        register(0);
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        // With status 0 there is no stored value to wait for, so the TAG_ADS log line ending in "
        // \n v 1.0" serves as the sign that the reply was handled.
        idleUntil(() -> ShadowLog.getLogsForTag("TAG_ADS").stream().anyMatch(l -> l.msg.endsWith(" \n v 1.0")));
        assertNull(stored.getString("APP_VERSION_STORED", null));

        Robolectric.buildActivity(MainActivity.class).setup();
        // Because nothing was recorded, the next start registers again.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
    }

    @Test
    public void pushPostsNotificationOpeningMainAndStoresToken() {
        FcmService service = Robolectric.buildService(FcmService.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A message with no title and no body is expected to post no notification.
        service.onMessageReceived(new RemoteMessage(null, null));
        assertEquals(0, shadowOf(manager).size());

        service.onMessageReceived(new RemoteMessage("Update", "A new version is out"));
        // The notification must use the app_update_channel channel, and its content intent must
        // target MainActivity.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("app_update_channel", notification.getChannelId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The new token is expected to be saved in the same preference that register writes for
        // the registration post.
        service.onNewToken("fresh-token");
        assertEquals("fresh-token", app.getSharedPreferences("fcm_token", Context.MODE_PRIVATE).getString("fcm_token", null));
    }

    @Test
    public void eventsAndRecordedExceptionsReachFirebase() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity's startup is expected to log this exact analytics event line.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.equals("event MainActivity MainActivity=MainActivity")));

        // The body holds only itemCount, and handling it is expected to raise a JSONException that
        // is recorded under the FirebaseCrashlytics tag.
        serve("apps_api_url", "/read.php", "{\"itemCount\":3}");
        Robolectric.buildActivity(InAppAdsActivity.class).setup();
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        idleUntil(() -> ShadowLog.getLogsForTag("FirebaseCrashlytics").stream()
                .anyMatch(l -> l.throwable instanceof JSONException));
    }
}
