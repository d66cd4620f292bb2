package com.google.firebase.r;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.components.f0;
import com.google.firebase.components.n;
import com.google.firebase.components.v;
import com.google.firebase.s.b;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Logs heart beats to storage and builds the compressed heart beats header sent with requests.
 */
public class f_2 implements i, j {

    /**
     * Storage is held as a provider, so k is not constructed here. It is built when a method calls
     * get().
     */
    private final b<k> a_4;
    private final Set<g_2> d;
    private final Executor e;
    private final b<com.google.firebase.u.i> c;
    private final Context b;

    /**
     * Takes a lambda in place of storage, so the constructor itself does not create k or touch the
     * persistence key.
     */
    private f_2(
            final Context context,
            final String persistenceKey,
            Set<g_2> agents,
            b<com.google.firebase.u.i> versionInfoProvider,
            Executor executor) {
        this(
                () -> new k(context, persistenceKey),
                agents,
                executor,
                versionInfoProvider,
                context);
    }

    /**
     * Accepts any storage provider, so callers can substitute k.
     */
    @VisibleForTesting
    f_2(
            b<k> storage,
            Set<g_2> libraryVersions,
            Executor executor,
            b<com.google.firebase.u.i> versionInfoProvider,
            Context context) {
        this.a_4 = storage;
        this.d = libraryVersions;
        this.e = executor;
        this.c = versionInfoProvider;
        this.b = context;
    }

    /**
     * Registers a single component under f_2, i and j. Every type the factory reads from the
     * container is declared as a dependency before it.
     */
    @NonNull
    public static n<f_2> c() {
        final f0 backgroundExecutor = f0.a(com.google.firebase.n.a.a.class, Executor.class);
        n.b builder = n.d(f_2.class, i.class, j.class);
        builder.b(v.k(Context.class));
        builder.b(v.k(com.google.firebase.i.class));
        builder.b(v.m(g_2.class));
        builder.b(v.l(com.google.firebase.u.i.class));
        builder.b(v.j(backgroundExecutor));
        builder.f(
                container ->
                        new f_2(
                                container.a(Context.class),
                                container.a(com.google.firebase.i.class).l(),
                                container.g(g_2.class),
                                container.c(com.google.firebase.u.i.class),
                                (Executor) container.f(backgroundExecutor)));
        return builder.d();
    }

    /** Drains the stored heart beats into a gzip-compressed, base64-encoded JSON header. */
    @Override
    public Task<String> a() {
        // Credential-encrypted storage cannot be read until the user unlocks the device. Until
        // then an empty header is returned and nothing is drained.
        if (!UserManagerCompat.isUserUnlocked(b)) {
            return Tasks.forResult("");
        }

        return Tasks.call(
                e,
                () -> {
                    // Uses the same lock on this as b() and h(). No heart beat can be stored
                    // between the read and the b() call below.
                    synchronized (this) {
                        k storage = a_4.get();
                        List<l> storedHeartBeats = storage.c();
                        storage.b();
                        JSONArray heartBeatsJson = new JSONArray();
                        for (int i = 0; i < storedHeartBeats.size(); i++) {
                            l storedHeartBeat = storedHeartBeats.get(i);
                            JSONObject singleAgentHeartBeat = new JSONObject();
                            singleAgentHeartBeat.put("agent", storedHeartBeat.c());
                            singleAgentHeartBeat.put(
                                    "dates",
                                    new JSONArray(storedHeartBeat.b()));
                            heartBeatsJson.put(singleAgentHeartBeat);
                        }
                        JSONObject payload = new JSONObject();
                        payload.put("heartbeats", heartBeatsJson);
                        // Marks the payload format as version 2.
                        payload.put("version", "2");
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // Data flows JSON, then gzip, then base64, then bytes. The resources close
                        // in reverse order, so gzip writes its trailer before base64 flushes. Read
                        // bytes only after the try block. URL_SAFE with NO_PADDING and NO_WRAP
                        // yields one line with no '=', '+' or '/'.
                        try (Base64OutputStream output = new Base64OutputStream(bytes, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
                             GZIPOutputStream gzipOutputStream = new GZIPOutputStream(output)) {
                            gzipOutputStream.write(payload.toString().getBytes("UTF-8"));
                        }
                        return bytes.toString("UTF-8");
                    }
                });
    }

    /**
     * The tag is ignored. Storage is written through g() only when i() accepts the current time,
     * and GLOBAL is returned. Otherwise NONE is returned.
     */
    @NonNull
    @Override
    public synchronized j.a b(@NonNull String heartBeatTag) {
        long currentTime = System.currentTimeMillis();
        k storage = a_4.get();
        if (storage.i(currentTime)) {
            storage.g();
            return j.a.GLOBAL;
        } else {
            return j.a.NONE;
        }
    }

    /** Stores a heart beat for the current time and user agent. */
    public Task<Void> h() {
        // With no registered version entries, nothing is stored.
        if (d.size() <= 0) {
            return Tasks.forResult(null);
        }

        // Same unlock check as a(): nothing is written before the user unlocks.
        if (!UserManagerCompat.isUserUnlocked(b)) {
            return Tasks.forResult(null);
        }
        return Tasks.call(
                e,
                () -> {
                    synchronized (this) {
                        k storage = a_4.get();
                        // The user agent is read at the moment of storing, so it reflects the
                        // entries present then.
                        storage.k(
                                System.currentTimeMillis(),
                                c.get().a());
                        return null;
                    }
                });
    }
}
