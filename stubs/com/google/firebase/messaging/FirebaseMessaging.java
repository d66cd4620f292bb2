// Stand-in for Firebase Cloud Messaging: no backend; getToken() hands out a registration token made
// once per process (a random UUID).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String TOKEN = UUID.randomUUID().toString();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The registration token. */
    public Task<String> getToken() {
        return Tasks.call(Runnable::run, () -> TOKEN);
    }
}
