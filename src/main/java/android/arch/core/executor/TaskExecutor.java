package android.arch.core.executor;

/**
 * A task executor: work for a disk-IO thread, work for the main thread, and which thread this is.
 */
public abstract class TaskExecutor
{
    /**
     * Implementations choose the threads; the default one uses a two-thread pool and the main
     * Looper.
     */
    public abstract void executeOnDiskIO(Runnable runnable);

    public abstract void postToMainThread(Runnable runnable);

    public abstract boolean isMainThread();
}
