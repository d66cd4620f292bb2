// Stand-in for Firebase's Component: the types a component provides, the dependencies it
// declares and the factory that builds it. No runtime wires them; callers read the getters.
package com.google.firebase.components;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class n<T> {
    private final Set<Class<? super T>> providedInterfaces;
    private final Set<v> dependencies;
    private final ComponentFactory<T> factory;
    private final boolean setMember;

    private n(Set<Class<? super T>> providedInterfaces, Set<v> dependencies,
            ComponentFactory<T> factory, boolean setMember) {
        this.providedInterfaces = Collections.unmodifiableSet(providedInterfaces);
        this.dependencies = Collections.unmodifiableSet(dependencies);
        this.factory = factory;
        this.setMember = setMember;
    }

    /** Builder for a component provided under type and the extra types. */
    @SafeVarargs
    public static <T> b<T> d(Class<T> type, Class<? super T>... extraTypes) {
        b<T> builder = new b<>(type, false);
        for (Class<? super T> extraType : extraTypes) {
            builder.types.add(extraType);
        }
        return builder;
    }

    /** Builder for a component provided under type. */
    public static <T> b<T> c(Class<T> type) {
        return new b<>(type, false);
    }

    /** Builder for one member of the set of type (read through v.m). */
    public static <T> b<T> k(Class<T> type) {
        return new b<>(type, true);
    }

    /** A set member whose factory hands back the given instance. */
    public static <T> n<T> j(T instance, Class<T> type) {
        return k(type).f(container -> instance).d();
    }

    public Set<Class<? super T>> getProvidedInterfaces() {
        return providedInterfaces;
    }

    public Set<v> getDependencies() {
        return dependencies;
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    /** True when the instance joins the set of its type rather than being the only one. */
    public boolean isSetMember() {
        return setMember;
    }

    public static final class b<T> {
        private final Set<Class<? super T>> types = new LinkedHashSet<>();
        private final Set<v> dependencies = new LinkedHashSet<>();
        private final boolean setMember;
        private ComponentFactory<T> factory;

        private b(Class<T> type, boolean setMember) {
            types.add(type);
            this.setMember = setMember;
        }

        /** Adds a dependency. */
        public b<T> b(v dependency) {
            dependencies.add(dependency);
            return this;
        }

        /** Sets the factory. */
        public b<T> f(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        /** Builds the component; the factory must be set. */
        public n<T> d() {
            if (factory == null) {
                throw new IllegalStateException("no factory set");
            }
            return new n<>(new LinkedHashSet<>(types), new LinkedHashSet<>(dependencies),
                    factory, setMember);
        }
    }
}
