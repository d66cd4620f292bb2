package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Provides the {@link UserAgentPublisher} component, a user agent built from name/version entries.
 */
public class DefaultUserAgentPublisher implements UserAgentPublisher {

    private final String versionString;
    private final GlobalLibraryVersionRegistrar globalRegistrar;

    /**
     * The version string is built once from the set. Extra entries are read again on every
     * getUserAgent() call.
     */
    DefaultUserAgentPublisher(Set<LibraryVersion> libraryVersions, GlobalLibraryVersionRegistrar extraInfoProvider) {
        this.versionString = toUserAgent(libraryVersions);
        this.globalRegistrar = extraInfoProvider;
    }

    /**
     * Returns the {@link Component} for {@link UserAgentPublisher}.
     */
    public static Component<UserAgentPublisher> component() {
        Component.Builder<UserAgentPublisher> builder = Component.builder(UserAgentPublisher.class);
        builder.add(Dependency.setOf(LibraryVersion.class));
        builder.factory(c -> new DefaultUserAgentPublisher(c.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance()));
        return builder.build();
    }

    /**
     * Joins entries as "name/version" separated by single spaces, with no trailing space. Two entries
     * give "x/1 y/2", in set iteration order. An empty set gives "".
     */
    private static String toUserAgent(Set<LibraryVersion> libraryVersions) {
        StringBuilder versionString = new StringBuilder();
        Iterator<LibraryVersion> iterator = libraryVersions.iterator();
        while (iterator.hasNext()) {
            LibraryVersion lib = iterator.next();
            versionString.append(lib.getLibraryName()).append('/').append(lib.getVersion());
            if (iterator.hasNext()) {
                versionString.append(' ');
            }
        }
        return versionString.toString();
    }

    @Override
    public String getUserAgent() {
        // Skipping the join here avoids a trailing space when there are no extra entries.
        if (this.globalRegistrar.getRegisteredVersions().isEmpty()) {
            return this.versionString;
        }
        return this.versionString
                + ' '
                + toUserAgent(this.globalRegistrar.getRegisteredVersions());
    }
}
