// Stand-in for Firebase's Dependency: a type a component needs (the instance, a provider of it,
// or the set of all instances). No runtime resolves it here; the container hands them in.
package com.google.firebase.components;

public final class v {
    private v() {
    }

    /** Required. */
    public static v k(Class<?> type) {
        return new v();
    }

    /** Provider. */
    public static v l(Class<?> type) {
        return new v();
    }

    /** Set of. */
    public static v m(Class<?> type) {
        return new v();
    }

    /** Required, qualified. */
    public static v j(f0<?> type) {
        return new v();
    }
}
