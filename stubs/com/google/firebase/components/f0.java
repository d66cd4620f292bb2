// Stand-in for Firebase's Qualified: a type, optionally marked by a qualifier annotation
// (null when unqualified), naming what a component provides or needs.
package com.google.firebase.components;

import java.lang.annotation.Annotation;
import java.util.Objects;

public final class f0<T> {
    private final Class<? extends Annotation> qualifier;
    private final Class<T> type;

    f0(Class<? extends Annotation> qualifier, Class<T> type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    public static <T> f0<T> a(Class<? extends Annotation> qualifier, Class<T> type) {
        return new f0<>(qualifier, type);
    }

    public Class<? extends Annotation> getQualifier() {
        return qualifier;
    }

    public Class<T> getType() {
        return type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof f0<?> that
                && Objects.equals(qualifier, that.qualifier) && type.equals(that.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(qualifier, type);
    }

    @Override
    public String toString() {
        return qualifier == null ? type.getName() : "@" + qualifier.getName() + " " + type.getName();
    }
}
