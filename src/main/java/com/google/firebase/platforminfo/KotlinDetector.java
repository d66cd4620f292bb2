package com.google.firebase.platforminfo;

import androidx.annotation.Nullable;

/**
 * Returns a version string, or null when the class holding it is missing.
 */
public final class KotlinDetector {
    @Nullable
    public static String detectVersion() {
        // Catches NoClassDefFoundError when the class is absent at runtime, returning null instead
        // of crashing.
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError cnf) {
            return null;
        }
    }
}
