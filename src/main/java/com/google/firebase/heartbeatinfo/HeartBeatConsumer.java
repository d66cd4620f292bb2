package com.google.firebase.heartbeatinfo;

/**
 * Marks an SDK that consumes heart beats. DefaultHeartBeatController stores heart beats only when
 * at least one is registered.
 */
public interface HeartBeatConsumer {
}
