package com.google.firebase.platforminfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

/** Creates components that register a library name and version. */
public class LibraryVersionComponent {

    /**
     * Registers a fixed version that is known when the component is registered.
     */
    public static Component<?> create(final String libraryName, String version) {
        return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
    }

    /**
     * The version is computed from the Context only when the component is created, so this
     * component depends on Context.
     */
    public static Component<?> fromContext(
            final String libraryName, final VersionExtractor<Context> versionExtractor) {
        Component.Builder<LibraryVersion> builder = Component.intoSetBuilder(LibraryVersion.class);
        builder.add(Dependency.required(Context.class));
        builder.factory(c -> LibraryVersion.create(libraryName, versionExtractor.extract(c.get(Context.class))));
        return builder.build();
    }

    /** Interface for extracting a version name from a value. */
    public interface VersionExtractor<T> {
        /**
         * Extracts a version.
         *
         * @param value input to extract version from.
         * @return a version.
         */
        String extract(T value);
    }
}
