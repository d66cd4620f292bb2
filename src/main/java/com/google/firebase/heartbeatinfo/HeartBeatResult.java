package com.google.firebase.heartbeatinfo;

import java.util.List;

/**
 * The heart beats stored for one user agent.
 */
public final class HeartBeatResult {
    private final String userAgent;
    private final List<String> usedDates;

    HeartBeatResult(String userAgent, List<String> dates) {
        this.userAgent = userAgent;
        this.usedDates = dates;
    }

    /** The user agent. */
    public String getUserAgent() {
        return userAgent;
    }

    /** The days, as yyyy-MM-dd, on which a heart beat was stored for the agent. */
    public List<String> getUsedDates() {
        return usedDates;
    }
}
