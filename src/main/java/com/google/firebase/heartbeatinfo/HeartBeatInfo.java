package com.google.firebase.heartbeatinfo;

import androidx.annotation.NonNull;

/**
 * Reports the heart beat status for a tag.
 */
public interface HeartBeatInfo {

    /**
     * Returns the heart beat status.
     *
     * @param heartBeatTag the tag the status is asked for.
     */
    @NonNull
    HeartBeat getHeartBeatCode(@NonNull String heartBeatTag);

    /**
     * Heart beat status together with its numeric code.
     */
    enum HeartBeat {
        /**
         * Codes run from 0 to 3. COMBINED's 3 equals SDK's 1 plus GLOBAL's 2.
         */
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        private final int code;

        HeartBeat(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
