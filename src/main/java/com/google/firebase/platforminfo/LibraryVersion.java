package com.google.firebase.platforminfo;

/**
 * A library's name and version, one entry of the user agent.
 */
public final class LibraryVersion {
    private final String libraryName;
    private final String version;

    private LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        this.version = version;
    }

    public static LibraryVersion create(String libraryName, String version) {
        return new LibraryVersion(libraryName, version);
    }

    /** The library's name. */
    public String getLibraryName() {
        return libraryName;
    }

    /** The library's version. */
    public String getVersion() {
        return version;
    }
}
