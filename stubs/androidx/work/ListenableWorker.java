// Stand-in for WorkManager's ListenableWorker: the base of a background job, declaring the
// Result type a job reports.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {

    public ListenableWorker(Context appContext, WorkerParameters params) {
    }

    /** Outcome of one run of a job. */
    public abstract static class Result {

        Result() {
        }

        public static Result success() {
            return new Success();
        }

        /** The job finished successfully. */
        public static final class Success extends Result {
        }
    }
}
