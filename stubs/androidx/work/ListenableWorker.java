// Stand-in for WorkManager's ListenableWorker: the base of a background job, holding its
// context and parameters, and declaring the Result type a job reports.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {

    private final Context appContext;
    private final WorkerParameters params;

    public ListenableWorker(Context appContext, WorkerParameters params) {
        this.appContext = appContext;
        this.params = params;
    }

    public final Context getApplicationContext() {
        return appContext;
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
