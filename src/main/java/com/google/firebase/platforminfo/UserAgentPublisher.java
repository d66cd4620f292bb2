package com.google.firebase.platforminfo;

/**
 * Gives the user agent: the registered library versions as "name/version" entries.
 */
public interface UserAgentPublisher {
    String getUserAgent();
}
