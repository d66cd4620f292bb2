package com.google.firebase.r;

import java.util.List;

/**
 * The heart beats stored for one user agent.
 */
public final class l {
    private final String a;
    private final List<String> b;

    l(String userAgent, List<String> dates) {
        this.a = userAgent;
        this.b = dates;
    }

    /** The user agent. */
    public String c() {
        return a;
    }

    /** The days, as yyyy-MM-dd, on which a heart beat was stored for the agent. */
    public List<String> b() {
        return b;
    }
}
