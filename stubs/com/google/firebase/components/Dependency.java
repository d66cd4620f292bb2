// Stand-in for Firebase's Dependency: a type a component needs (the instance, a provider of it,
// or the set of all instances). No runtime resolves it here; the container hands them in.
package com.google.firebase.components;

public final class Dependency {
    private Dependency() {
    }

    /** Required. */
    public static Dependency required(Class<?> type) {
        return new Dependency();
    }

    /** Provider. */
    public static Dependency requiredProvider(Class<?> type) {
        return new Dependency();
    }

    /** Set of. */
    public static Dependency setOf(Class<?> type) {
        return new Dependency();
    }

    /** Required, qualified. */
    public static Dependency required(Qualified<?> type) {
        return new Dependency();
    }
}
