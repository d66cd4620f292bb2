// Stand-in for Firebase's Component: the factory that builds a component from a container, and
// whether it joins the set of its type. No runtime wires them; the caller plays the runtime.
package com.google.firebase.components;

public final class Component<T> {
    private final ComponentFactory<T> factory;
    private final boolean setMember;

    private Component(ComponentFactory<T> factory, boolean setMember) {
        this.factory = factory;
        this.setMember = setMember;
    }

    /** Builder for a component provided under type and the extra types. */
    @SafeVarargs
    public static <T> Builder<T> builder(Class<T> type, Class<? super T>... extraTypes) {
        return new Builder<>(false);
    }

    /** Builder for a component provided under type. */
    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>(false);
    }

    /** Builder for one member of the set of type (read through Dependency.setOf). */
    public static <T> Builder<T> intoSetBuilder(Class<T> type) {
        return new Builder<>(true);
    }

    /** A set member whose factory hands back the given instance. */
    public static <T> Component<T> intoSet(T instance, Class<T> type) {
        return intoSetBuilder(type).factory(container -> instance).build();
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    /** True when the instance joins the set of its type rather than being the only one. */
    public boolean isSetMember() {
        return setMember;
    }

    public static final class Builder<T> {
        private final boolean setMember;
        private ComponentFactory<T> factory;

        private Builder(boolean setMember) {
            this.setMember = setMember;
        }

        /** Declares a dependency, which the container must hand to the factory. */
        public Builder<T> add(Dependency dependency) {
            return this;
        }

        /** Sets the factory. */
        public Builder<T> factory(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        /** Builds the component; the factory must be set. */
        public Component<T> build() {
            if (factory == null) {
                throw new IllegalStateException("no factory set");
            }
            return new Component<>(factory, setMember);
        }
    }
}
