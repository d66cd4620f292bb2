// Stand-in for Firebase's ComponentContainer: what a component factory reads its dependencies
// from. There is no runtime here; tests implement it.
package com.google.firebase.components;

import com.google.firebase.s.b;

import java.util.Set;

public interface ComponentContainer {
    /** The instance of a type. */
    <T> T a(Class<T> type);

    /** A provider of a type. */
    <T> b<T> c(Class<T> type);

    /** The instance of a qualified type. */
    <T> T f(f0<T> type);

    /** All instances of a type. */
    <T> Set<T> g(Class<T> type);
}
