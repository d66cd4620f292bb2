// Stand-in for Firebase's Qualified: a type, optionally marked by a qualifier annotation, naming
// what a component needs. No runtime resolves it here.
package com.google.firebase.components;

import java.lang.annotation.Annotation;

public final class Qualified<T> {
    private Qualified() {
    }

    public static <T> Qualified<T> qualified(Class<? extends Annotation> qualifier, Class<T> type) {
        return new Qualified<>();
    }
}
