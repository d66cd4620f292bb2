// Stand-in for Firebase's Provider: hands out a value, possibly built only when get() is called.
package com.google.firebase.inject;

@FunctionalInterface
public interface Provider<T> {
    T get();
}
