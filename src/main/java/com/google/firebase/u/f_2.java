package com.google.firebase.u;

import androidx.annotation.Nullable;

/**
 * Returns a version string, or null when the class holding it is missing.
 */
public final class f_2 {
    @Nullable
    public static String a() {
        // Catches NoClassDefFoundError when the class is absent at runtime, returning null instead
        // of crashing.
        try {
            return g.d_2.f.toString();
        } catch (NoClassDefFoundError cnf) {
            return null;
        }
    }
}
