package com.google.firebase;

import android.content.Context;
import android.os.UserManager;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.f0;
import com.google.firebase.components.n;
import com.google.firebase.r.f_2;
import com.google.firebase.r.j;
import com.google.firebase.s.b;
import com.google.firebase.u.d_2;
import com.google.firebase.u.e_2;
import com.google.firebase.u.h;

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

    private ComponentContainer container(Set<?> set, com.google.firebase.u.i userAgent) {
        return new ComponentContainer() {
            public <T> T a(Class<T> type) {
                return (T) (type == Context.class ? context : new i("[DEFAULT]"));
            }

            public <T> b<T> c(Class<T> type) {
                return () -> (T) userAgent;
            }

            public <T> T f(f0<T> type) {
                return (T) (Executor) Runnable::run;
            }

            public <T> Set<T> g(Class<T> type) {
                return (Set<T>) set;
            }
        };
    }

    private f_2 heartBeats(String agent) {
        Set<?> consumers = Set.of(new com.google.firebase.r.g_2() {});
        return (f_2) f_2.c().getFactory().create(container(consumers, () -> agent));
    }

    private static JSONObject decode(String header) throws Exception {
        byte[] gzip = Base64.getUrlDecoder().decode(header);
        return new JSONObject(new String(new GZIPInputStream(new ByteArrayInputStream(gzip)).readAllBytes(), "UTF-8"));
    }

    private static String today() {
        return LocalDate.now(ZoneOffset.UTC).toString();
    }

    @Test
    public void heartBeatControllerStoresAndDrainsHeader() throws Exception {
        f_2 controller = heartBeats("fire-core/20.4.2");
        controller.h();
        assertEquals(j.a.GLOBAL, controller.b("fire-iid"));
        assertEquals(j.a.NONE, controller.b("fire-iid"));

        shadowOf(context.getSystemService(UserManager.class)).setUserUnlocked(false);
        assertEquals("", controller.a().getResult());
        shadowOf(context.getSystemService(UserManager.class)).setUserUnlocked(true);

        JSONObject json = decode(controller.a().getResult());
        assertEquals("2", json.getString("version"));
        JSONObject beat = json.getJSONArray("heartbeats").getJSONObject(0);
        assertEquals("fire-core/20.4.2", beat.getString("agent"));
        assertEquals("[\"" + today() + "\"]", beat.getJSONArray("dates").toString());
        assertEquals(0, decode(controller.a().getResult()).getJSONArray("heartbeats").length());
    }

    @Test
    public void heartBeatStoredOncePerDay() throws Exception {
        context.getSharedPreferences("FirebaseHeartBeat" + new i("[DEFAULT]").l(), Context.MODE_PRIVATE).edit()
                .putStringSet("fire-core/20.4.2", Set.of("2020-01-01")).putString("fire-global", "2020-01-01").commit();
        f_2 controller = heartBeats("fire-core/20.4.2");
        assertEquals(j.a.GLOBAL, controller.b("fire-iid"));
        controller.h();
        heartBeats("fire-core/20.4.2 fire-unity/2021.3").h();
        JSONArray beats = decode(controller.a().getResult()).getJSONArray("heartbeats");
        assertEquals(1, beats.length());
        assertEquals(new JSONArray(List.of("2020-01-01", today())).toString(), beats.getJSONObject(0).getJSONArray("dates").toString());
    }

    @Test
    public void userAgentJoinsVersionsAndExtras() {
        assertEquals(kotlin.KotlinVersion.CURRENT.toString(), com.google.firebase.u.f_2.a());
        n<?> fixed = h.a("fire-core", "20.4.2");
        n<?> fromContext = h.b("fire-android", c -> String.valueOf(c.getApplicationInfo().targetSdkVersion));
        assertTrue(fixed.isSetMember() && fromContext.isSetMember());
        Set<Object> versions = new LinkedHashSet<>();
        versions.add(fixed.getFactory().create(container(null, null)));
        versions.add(fromContext.getFactory().create(container(null, null)));

        com.google.firebase.u.i agent = d_2.b().getFactory().create(container(versions, null));
        String expected = "fire-core/20.4.2 fire-android/" + context.getApplicationInfo().targetSdkVersion;
        assertEquals(expected, agent.a());
        e_2.a().c("fire-unity", "2021.3");
        assertEquals(expected + " fire-unity/2021.3", agent.a());
    }
}
