/*
 * Tests Firebase's heartbeat and user-agent components by building each one from its Component
 * factory with a hand-made ComponentContainer. The heartbeat tests expect a registered beat to be
 * stored per day and per user agent in SharedPreferences, reported as GLOBAL once a day, and
 * drained into a header that decode unpacks from base64url-encoded gzip JSON. The user-agent test
 * expects library version components and the global registrar to be joined into one
 * space-separated string.
 */
package com.google.firebase;

import android.content.Context;
import android.os.UserManager;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Component;
import com.google.firebase.components.Qualified;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import com.google.firebase.heartbeatinfo.HeartBeatConsumer;
import com.google.firebase.heartbeatinfo.HeartBeatInfo;
import com.google.firebase.inject.Provider;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.platforminfo.GlobalLibraryVersionRegistrar;
import com.google.firebase.platforminfo.KotlinDetector;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.platforminfo.UserAgentPublisher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class FirebaseComponentsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * get answers Context with the application and any other type with a FirebaseApp named
     * [DEFAULT]; every provider yields userAgent whatever type is asked; every Qualified lookup
     * gives an inline executor; and setOf returns the set passed in.
     */
    private ComponentContainer container(Set<?> set, UserAgentPublisher userAgent) {
        return new ComponentContainer() {
            public <T> T get(Class<T> type) {
                return (T) (type == Context.class ? context : new FirebaseApp("[DEFAULT]"));
            }

            public <T> Provider<T> getProvider(Class<T> type) {
                return () -> (T) userAgent;
            }

            public <T> T get(Qualified<T> type) {
                // Runnable::run as the Executor runs tasks on the calling thread, so each Task is
                // complete by the time getResult is called.
                return (T) (Executor) Runnable::run;
            }

            public <T> Set<T> setOf(Class<T> type) {
                return (Set<T>) set;
            }
        };
    }

    private DefaultHeartBeatController heartBeats(String agent) {
        // One consumer is supplied because the controller is expected to store and report beats
        // only when a consumer is present.
        Set<?> consumers = Set.of(new HeartBeatConsumer() {});
        // The lambda is the UserAgentPublisher that the container's provider hands back, so agent
        // becomes the stored user-agent key.
        return DefaultHeartBeatController.component().getFactory().create(container(consumers, () -> agent));
    }

    private static JSONObject decode(String header) throws Exception {
        // The header is gzip-compressed JSON encoded as URL-safe base64, so decoding undoes the
        // base64 first and then the gzip.
        byte[] gzip = Base64.getUrlDecoder().decode(header);
        return new JSONObject(new String(new GZIPInputStream(new ByteArrayInputStream(gzip)).readAllBytes(), "UTF-8"));
    }

    private static String today() {
        // The expected dates are UTC days in yyyy-MM-dd form, which LocalDate.toString produces.
        return LocalDate.now(ZoneOffset.UTC).toString();
    }

    @Test
    public void heartBeatControllerStoresAndDrainsHeader() throws Exception {
        DefaultHeartBeatController controller = heartBeats("fire-core/20.4.2");
        controller.registerHeartBeat();
        // The first query of a day gives GLOBAL and the second gives NONE, so the global beat is
        // reported once per day.
        assertEquals(HeartBeatInfo.HeartBeat.GLOBAL, controller.getHeartBeatCode("fire-iid"));
        assertEquals(HeartBeatInfo.HeartBeat.NONE, controller.getHeartBeatCode("fire-iid"));

        shadowOf(context.getSystemService(UserManager.class)).setUserUnlocked(false);
        // While the user is locked, the header is expected to be an empty string, and the stored
        // beat must survive, since the next header still contains it.
        assertEquals("", controller.getHeartBeatsHeader().getResult());
        shadowOf(context.getSystemService(UserManager.class)).setUserUnlocked(true);

        JSONObject json = decode(controller.getHeartBeatsHeader().getResult());
        assertEquals("2", json.getString("version"));
        JSONObject beat = json.getJSONArray("heartbeats").getJSONObject(0);
        assertEquals("fire-core/20.4.2", beat.getString("agent"));
        assertEquals("[\"" + today() + "\"]", beat.getJSONArray("dates").toString());
        // Reading a header drains the stored beats, so a second header carries an empty heartbeats
        // array.
        assertEquals(0, decode(controller.getHeartBeatsHeader().getResult()).getJSONArray("heartbeats").length());
    }

    @Test
    public void heartBeatStoredOncePerDay() throws Exception {
        // Seeds the controller's preference file, named by the prefix plus the app's persistence
        // key, with a beat and a global date from an earlier day.
        context.getSharedPreferences("FirebaseHeartBeat" + new FirebaseApp("[DEFAULT]").getPersistenceKey(), Context.MODE_PRIVATE).edit()
                .putStringSet("fire-core/20.4.2", Set.of("2020-01-01")).putString("fire-global", "2020-01-01").commit();
        DefaultHeartBeatController controller = heartBeats("fire-core/20.4.2");
        // The stored global date is an earlier day, so today's first query again gives GLOBAL.
        assertEquals(HeartBeatInfo.HeartBeat.GLOBAL, controller.getHeartBeatCode("fire-iid"));
        controller.registerHeartBeat();
        // A second controller with a different agent registering on the same day must not add an
        // entry: the result is one entry whose dates go from ["2020-01-01"] to ["2020-01-01",
        // today].
        heartBeats("fire-core/20.4.2 fire-unity/2021.3").registerHeartBeat();
        JSONArray beats = decode(controller.getHeartBeatsHeader().getResult()).getJSONArray("heartbeats");
        assertEquals(1, beats.length());
        assertEquals(new JSONArray(List.of("2020-01-01", today())).toString(), beats.getJSONObject(0).getJSONArray("dates").toString());
    }

    @Test
    public void userAgentJoinsVersionsAndExtras() {
        // KotlinDetector is expected to report the version of the Kotlin standard library on the
        // test classpath.
        assertEquals(kotlin.KotlinVersion.CURRENT.toString(), KotlinDetector.detectVersion());
        Component<?> fixed = LibraryVersionComponent.create("fire-core", "20.4.2");
        // This version is read from the Context when the component is created, here the target SDK
        // version.
        Component<?> fromContext = LibraryVersionComponent.fromContext("fire-android", c -> String.valueOf(c.getApplicationInfo().targetSdkVersion));
        // Both must be set members so the container's setOf collects them for the publisher.
        assertTrue(fixed.isSetMember() && fromContext.isSetMember());
        // A LinkedHashSet keeps insertion order, and the expected string depends on that order.
        Set<Object> versions = new LinkedHashSet<>();
        versions.add(fixed.getFactory().create(container(null, null)));
        versions.add(fromContext.getFactory().create(container(null, null)));

        UserAgentPublisher agent = DefaultUserAgentPublisher.component().getFactory().create(container(versions, null));
        // For example, a target SDK of 33 gives "fire-core/20.4.2 fire-android/33".
        String expected = "fire-core/20.4.2 fire-android/" + context.getApplicationInfo().targetSdkVersion;
        assertEquals(expected, agent.getUserAgent());
        // The registrar is a process-wide singleton read on each getUserAgent call, so the same
        // publisher picks up the new entry after the set entries; the registration also persists
        // for later tests in the same process.
        GlobalLibraryVersionRegistrar.getInstance().registerVersion("fire-unity", "2021.3");
        assertEquals(expected + " fire-unity/2021.3", agent.getUserAgent());
    }
}
