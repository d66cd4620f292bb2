package com.google.firebase.u;

/**
 * Gives the user agent: the registered library versions as "name/version" entries.
 */
public interface i {
    String a();
}
