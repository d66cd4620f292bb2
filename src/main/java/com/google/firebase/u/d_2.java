package com.google.firebase.u;

import com.google.firebase.components.n;
import com.google.firebase.components.v;

import java.util.Iterator;
import java.util.Set;

/** Provides the {@link i} component, a user agent built from name/version entries. */
public class d_2 implements i {

    private final String a;
    private final e_2 b;

    /**
     * The version string is built once from the set. Extra entries are read again on every a()
     * call.
     */
    d_2(Set<g_2> libraryVersions, e_2 extraInfoProvider) {
        this.a = d(libraryVersions);
        this.b = extraInfoProvider;
    }

    /**
     * Returns the {@link com.google.firebase.components.n} for {@link i}.
     */
    public static n<i> b() {
        n.b builder = n.c(i.class);
        builder.b(v.m(g_2.class));
        builder.f(c -> new d_2(c.g(g_2.class), e_2.a()));
        return builder.d();
    }

    /**
     * Joins entries as "b()/c()" separated by single spaces, with no trailing space. Two entries
     * give "x/1 y/2", in set iteration order. An empty set gives "".
     */
    private static String d(Set<g_2> libraryVersions) {
        StringBuilder versionString = new StringBuilder();
        Iterator<g_2> iterator = libraryVersions.iterator();
        while (iterator.hasNext()) {
            g_2 lib = iterator.next();
            versionString.append(lib.b()).append('/').append(lib.c());
            if (iterator.hasNext()) {
                versionString.append(' ');
            }
        }
        return versionString.toString();
    }

    @Override
    public String a() {
        // Skipping the join here avoids a trailing space when there are no extra entries.
        if (this.b.b().isEmpty()) {
            return this.a;
        }
        return this.a
                + ' '
                + d(this.b.b());
    }
}
