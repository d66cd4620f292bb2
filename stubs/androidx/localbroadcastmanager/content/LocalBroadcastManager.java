// Stand-in for androidx's LocalBroadcastManager: delivers intents to receivers registered in
// this process, calling onReceive later on the main thread.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocalBroadcastManager {

    private static LocalBroadcastManager instance;

    private final List<Registration> registrations = new ArrayList<>();
    private volatile Context appContext;

    private LocalBroadcastManager(Context appContext) {
        this.appContext = appContext;
    }

    /** Returns the one instance for this process. */
    public static synchronized LocalBroadcastManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null) {
            instance = new LocalBroadcastManager(app);
        } else {
            // Replaces the stored context on each call, whereas androidx's manager keeps the
            // application context from its first call.
            instance.appContext = app;
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (registrations) {
            registrations.add(new Registration(receiver, filter));
        }
    }

    /** Removes every registration of this receiver; broadcasts not yet delivered to it are dropped. */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (registrations) {
            registrations.removeIf(r -> r.receiver == receiver);
        }
    }

    /**
     * Posts the intent to each receiver whose filter matches it.
     *
     * @return whether any receiver matched
     */
    public boolean sendBroadcast(Intent intent) {
        Context context = appContext;
        String type = intent.resolveTypeIfNeeded(context.getContentResolver());
        List<Registration> matched = new ArrayList<>();
        synchronized (registrations) {
            for (Registration r : registrations) {
                if (r.filter.match(intent.getAction(), type, intent.getScheme(), intent.getData(),
                        intent.getCategories(), "LocalBroadcastManager") >= 0) {
                    matched.add(r);
                }
            }
        }
        if (matched.isEmpty()) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Registration r : matched) {
                boolean live;
                synchronized (registrations) {
                    live = registrations.contains(r);
                }
                if (live) {
                    // Each receiver gets a new copy of the intent, whereas androidx passes the
                    // same intent object to every receiver.
                    r.receiver.onReceive(appContext, new Intent(intent));
                }
            }
        });
        return true;
    }

    private static final class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }
}
