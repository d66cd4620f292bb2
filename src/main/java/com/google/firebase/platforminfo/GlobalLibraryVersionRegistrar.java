package com.google.firebase.platforminfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds library versions registered outside the component runtime; DefaultUserAgentPublisher
 * appends them to the user agent.
 */
public class GlobalLibraryVersionRegistrar {
    private static final GlobalLibraryVersionRegistrar INSTANCE = new GlobalLibraryVersionRegistrar();
    private final Set<LibraryVersion> infos = new HashSet<>();

    /** The one instance. */
    public static GlobalLibraryVersionRegistrar getInstance() {
        return INSTANCE;
    }

    /** Registers a library version. */
    public synchronized void registerVersion(String libraryName, String version) {
        infos.add(LibraryVersion.create(libraryName, version));
    }

    /** The registered versions. */
    public synchronized Set<LibraryVersion> getRegisteredVersions() {
        return Collections.unmodifiableSet(new HashSet<>(infos));
    }
}
