package com.google.firebase.heartbeatinfo;

import com.google.android.gms.tasks.Task;

/**
 * Builds the heart beats header that is sent with a request.
 */
public interface HeartBeatController {

    /**
     * Returns the stored heart beats as a header value, removing them from storage.
     */
    Task<String> getHeartBeatsHeader();
}
