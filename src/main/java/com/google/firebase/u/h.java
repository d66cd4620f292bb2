package com.google.firebase.u;

import android.content.Context;

import com.google.firebase.components.n;
import com.google.firebase.components.v;

/** Creates components that register a library name and version. */
public class h {

    /**
     * Registers a fixed version that is known when the component is registered.
     */
    public static n<?> a(final String libraryName, String version) {
        return n.j(g_2.a(libraryName, version), g_2.class);
    }

    /**
     * The version is computed from the Context only when the component is created, so this
     * component depends on Context.
     */
    public static n<?> b(
            final String libraryName, final a<Context> versionExtractor) {
        n.b builder = n.k(g_2.class);
        builder.b(v.k(Context.class));
        builder.f(c -> g_2.a(libraryName, versionExtractor.a(c.a(Context.class))));
        return builder.d();
    }

    /** Interface for extracting a version name from a value. */
    public interface a<T> {
        /**
         * Extracts a version.
         *
         * @param value input to extract version from.
         * @return a version.
         */
        String a(T value);
    }
}
