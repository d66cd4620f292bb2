package com.google.firebase.u;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds library versions registered outside the component runtime; d_2 appends them to the user
 * agent.
 */
public class e_2 {
    private static final e_2 INSTANCE = new e_2();
    private final Set<g_2> a = new HashSet<>();

    /** The one instance. */
    public static e_2 a() {
        return INSTANCE;
    }

    /** Registers a library version. */
    public synchronized void c(String libraryName, String version) {
        a.add(g_2.a(libraryName, version));
    }

    /** The registered versions. */
    public synchronized Set<g_2> b() {
        return Collections.unmodifiableSet(new HashSet<>(a));
    }
}
