package com.google.firebase.u;

/**
 * A library's name and version, one entry of the user agent.
 */
public final class g_2 {
    private final String a;
    private final String b;

    private g_2(String libraryName, String version) {
        this.a = libraryName;
        this.b = version;
    }

    public static g_2 a(String libraryName, String version) {
        return new g_2(libraryName, version);
    }

    /** The library's name. */
    public String b() {
        return a;
    }

    /** The library's version. */
    public String c() {
        return b;
    }
}
