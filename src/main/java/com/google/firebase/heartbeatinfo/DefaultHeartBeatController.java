package com.google.firebase.heartbeatinfo;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Qualified;
import com.google.firebase.inject.Provider;
import com.google.firebase.platforminfo.UserAgentPublisher;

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
public class DefaultHeartBeatController implements HeartBeatController, HeartBeatInfo {

    /**
     * Storage is held as a provider, so HeartBeatInfoStorage is not constructed here. It is built
     * when a method calls get().
     */
    private final Provider<HeartBeatInfoStorage> storageProvider;
    private final Set<HeartBeatConsumer> consumers;
    private final Executor backgroundExecutor;
    private final Provider<UserAgentPublisher> userAgentProvider;
    private final Context applicationContext;

    /**
     * Takes a lambda in place of storage, so the constructor itself does not create
     * HeartBeatInfoStorage or touch the persistence key.
     */
    private DefaultHeartBeatController(
            final Context context,
            final String persistenceKey,
            Set<HeartBeatConsumer> agents,
            Provider<UserAgentPublisher> versionInfoProvider,
            Executor executor) {
        this(
                () -> new HeartBeatInfoStorage(context, persistenceKey),
                agents,
                executor,
                versionInfoProvider,
                context);
    }

    /**
     * Accepts any storage provider, so callers can substitute HeartBeatInfoStorage.
     */
    @VisibleForTesting
    DefaultHeartBeatController(
            Provider<HeartBeatInfoStorage> storage,
            Set<HeartBeatConsumer> libraryVersions,
            Executor executor,
            Provider<UserAgentPublisher> versionInfoProvider,
            Context context) {
        this.storageProvider = storage;
        this.consumers = libraryVersions;
        this.backgroundExecutor = executor;
        this.userAgentProvider = versionInfoProvider;
        this.applicationContext = context;
    }

    /**
     * Registers a single component under DefaultHeartBeatController, HeartBeatController and
     * HeartBeatInfo. Every type the factory reads from the
     * container is declared as a dependency before it.
     */
    @NonNull
    public static Component<DefaultHeartBeatController> component() {
        final Qualified<Executor> backgroundExecutor = Qualified.qualified(Background.class, Executor.class);
        Component.Builder<DefaultHeartBeatController> builder = Component.builder(DefaultHeartBeatController.class, HeartBeatController.class, HeartBeatInfo.class);
        builder.add(Dependency.required(Context.class));
        builder.add(Dependency.required(FirebaseApp.class));
        builder.add(Dependency.setOf(HeartBeatConsumer.class));
        builder.add(Dependency.requiredProvider(UserAgentPublisher.class));
        builder.add(Dependency.required(backgroundExecutor));
        builder.factory(
                container ->
                        new DefaultHeartBeatController(
                                container.get(Context.class),
                                container.get(FirebaseApp.class).getPersistenceKey(),
                                container.setOf(HeartBeatConsumer.class),
                                container.getProvider(UserAgentPublisher.class),
                                container.get(backgroundExecutor)));
        return builder.build();
    }

    /** Drains the stored heart beats into a gzip-compressed, base64-encoded JSON header. */
    @Override
    public Task<String> getHeartBeatsHeader() {
        // Credential-encrypted storage cannot be read until the user unlocks the device. Until
        // then an empty header is returned and nothing is drained.
        if (!UserManagerCompat.isUserUnlocked(applicationContext)) {
            return Tasks.forResult("");
        }

        return Tasks.call(
                backgroundExecutor,
                () -> {
                    // Uses the same lock on this as getHeartBeatCode() and registerHeartBeat(). No
                    // heart beat can be stored between the read and the deleteAllHeartBeats() call
                    // below.
                    synchronized (this) {
                        HeartBeatInfoStorage storage = storageProvider.get();
                        List<HeartBeatResult> storedHeartBeats = storage.getAllHeartBeats();
                        storage.deleteAllHeartBeats();
                        JSONArray heartBeatsJson = new JSONArray();
                        for (int i = 0; i < storedHeartBeats.size(); i++) {
                            HeartBeatResult storedHeartBeat = storedHeartBeats.get(i);
                            JSONObject singleAgentHeartBeat = new JSONObject();
                            singleAgentHeartBeat.put("agent", storedHeartBeat.getUserAgent());
                            singleAgentHeartBeat.put(
                                    "dates",
                                    new JSONArray(storedHeartBeat.getUsedDates()));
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
     * The tag is ignored. Storage is written through updateGlobalHeartBeat() only when
     * shouldSendGlobalHeartBeat() accepts the current time,
     * and GLOBAL is returned. Otherwise NONE is returned.
     */
    @NonNull
    @Override
    public synchronized HeartBeatInfo.HeartBeat getHeartBeatCode(@NonNull String heartBeatTag) {
        long currentTime = System.currentTimeMillis();
        HeartBeatInfoStorage storage = storageProvider.get();
        if (storage.shouldSendGlobalHeartBeat(currentTime)) {
            storage.updateGlobalHeartBeat();
            return HeartBeatInfo.HeartBeat.GLOBAL;
        } else {
            return HeartBeatInfo.HeartBeat.NONE;
        }
    }

    /** Stores a heart beat for the current time and user agent. */
    public Task<Void> registerHeartBeat() {
        // With no registered version entries, nothing is stored.
        if (consumers.size() <= 0) {
            return Tasks.forResult(null);
        }

        // Same unlock check as getHeartBeatsHeader(): nothing is written before the user unlocks.
        if (!UserManagerCompat.isUserUnlocked(applicationContext)) {
            return Tasks.forResult(null);
        }
        return Tasks.call(
                backgroundExecutor,
                () -> {
                    synchronized (this) {
                        HeartBeatInfoStorage storage = storageProvider.get();
                        // The user agent is read at the moment of storing, so it reflects the
                        // entries present then.
                        storage.storeHeartBeat(
                                System.currentTimeMillis(),
                                userAgentProvider.get().getUserAgent());
                        return null;
                    }
                });
    }
}
