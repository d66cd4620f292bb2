// Stand-in for Firebase's Dependency: a type a component needs, and how it wants it
// (the instance, a provider of it, or the set of all instances).
package com.google.firebase.components;

import java.util.Objects;

public final class v {
    public enum Kind { REQUIRED, PROVIDER, SET }

    private final f0<?> type;
    private final Kind kind;

    private v(f0<?> type, Kind kind) {
        this.type = type;
        this.kind = kind;
    }

    /** Required. */
    public static v k(Class<?> type) {
        return new v(new f0<>(null, type), Kind.REQUIRED);
    }

    /** Provider. */
    public static v l(Class<?> type) {
        return new v(new f0<>(null, type), Kind.PROVIDER);
    }

    /** Set of. */
    public static v m(Class<?> type) {
        return new v(new f0<>(null, type), Kind.SET);
    }

    /** Required, qualified. */
    public static v j(f0<?> type) {
        return new v(type, Kind.REQUIRED);
    }

    public f0<?> getType() {
        return type;
    }

    public Kind getKind() {
        return kind;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof v that && type.equals(that.type) && kind == that.kind;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, kind);
    }

    @Override
    public String toString() {
        return kind + " " + type;
    }
}
