package com.google.firebase.r;

import androidx.annotation.NonNull;

/**
 * Reports the heart beat status for a tag.
 */
public interface j {

    /**
     * Returns the heart beat status.
     *
     * @param heartBeatTag the tag the status is asked for.
     */
    @NonNull
    a b(@NonNull String heartBeatTag);

    /**
     * Heart beat status together with its numeric code.
     */
    enum a {
        /**
         * Codes run from 0 to 3. COMBINED's 3 equals SDK's 1 plus GLOBAL's 2.
         */
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        private final int b;

        a(int code) {
            this.b = code;
        }

        public int a() {
            return b;
        }
    }
}
