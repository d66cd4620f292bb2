// Stand-in for FirebaseApp: only a name and the persistence key built from it
// (the name in URL-safe base64, usable in file names).
package com.google.firebase;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class FirebaseApp {
    private final String name;

    public FirebaseApp(String name) {
        this.name = name;
    }

    /** The persistence key. */
    public String getPersistenceKey() {
        return Base64.encodeToString(name.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
