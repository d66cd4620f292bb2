// Stand-in for WorkManager's Worker: a job whose work is done synchronously in doWork().
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {

    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /** Does the work on the calling (background) thread and reports the outcome. */
    public abstract Result doWork();
}
