// Stand-in for Firebase's ComponentContainer: what a component factory reads its dependencies
// from. There is no runtime here; tests implement it.
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.Set;

public interface ComponentContainer {
    /** The instance of a type. */
    <T> T get(Class<T> type);

    /** A provider of a type. */
    <T> Provider<T> getProvider(Class<T> type);

    /** The instance of a qualified type. */
    <T> T get(Qualified<T> type);

    /** All instances of a type. */
    <T> Set<T> setOf(Class<T> type);
}
