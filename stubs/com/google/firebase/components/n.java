// Stand-in for Firebase's Component: the factory that builds a component from a container, and
// whether it joins the set of its type. No runtime wires them; the caller plays the runtime.
package com.google.firebase.components;

public final class n<T> {
    private final ComponentFactory<T> factory;
    private final boolean setMember;

    private n(ComponentFactory<T> factory, boolean setMember) {
        this.factory = factory;
        this.setMember = setMember;
    }

    /** Builder for a component provided under type and the extra types. */
    @SafeVarargs
    public static <T> b<T> d(Class<T> type, Class<? super T>... extraTypes) {
        return new b<>(false);
    }

    /** Builder for a component provided under type. */
    public static <T> b<T> c(Class<T> type) {
        return new b<>(false);
    }

    /** Builder for one member of the set of type (read through v.m). */
    public static <T> b<T> k(Class<T> type) {
        return new b<>(true);
    }

    /** A set member whose factory hands back the given instance. */
    public static <T> n<T> j(T instance, Class<T> type) {
        return k(type).f(container -> instance).d();
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    /** True when the instance joins the set of its type rather than being the only one. */
    public boolean isSetMember() {
        return setMember;
    }

    public static final class b<T> {
        private final boolean setMember;
        private ComponentFactory<T> factory;

        private b(boolean setMember) {
            this.setMember = setMember;
        }

        /** Declares a dependency, which the container must hand to the factory. */
        public b<T> b(v dependency) {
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
            return new n<>(factory, setMember);
        }
    }
}
