// Stand-in for WorkManager's WorkerParameters: the setup handed to a worker; the app reads
// nothing from it, so it carries no fields.
package androidx.work;

public final class WorkerParameters {
}
