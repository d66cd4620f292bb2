package com.google.firebase.r;

/**
 * Marks an SDK that consumes heart beats. f_2 stores heart beats only when at least one is
 * registered.
 */
public interface g_2 {
}
