// Stand-in for Firebase's Provider: hands out a value, possibly built only when get() is called.
package com.google.firebase.s;

@FunctionalInterface
public interface b<T> {
    T get();
}
