/*
 * Keeps one lazily created, process-wide instance that forwards disk I/O, main-thread posting and
 * the main-thread check to a delegate, which starts as a DefaultTaskExecutor. The two static
 * executors wrap these calls so they can be passed where an Executor is expected, and they look up
 * the instance on each execute.
 */
package android.arch.core.executor;

import java.util.concurrent.Executor;

public class ArchTaskExecutor extends TaskExecutor
{
    private TaskExecutor defaultTaskExecutor;
    private TaskExecutor delegate;

    private static volatile ArchTaskExecutor instance;

    private static final Executor mainThreadExecutor = new Executor()
    {
        @Override
        public void execute(Runnable command) {
            getInstance().postToMainThread(command);
        }
    };
    private static final Executor ioThreadExecutor = new Executor()
    {
        @Override public void execute(Runnable command) {
            getInstance().executeOnDiskIO(command);
        }
    };

    private ArchTaskExecutor() {
        defaultTaskExecutor = new DefaultTaskExecutor();
        delegate = defaultTaskExecutor;
    }

    /**
     * Returns instance of the task executors.
     */
    public static ArchTaskExecutor getInstance() {
        // Double-checked locking. The volatile field lets later calls skip the lock, and the
        // second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (null != instance) {
            return instance;
        }

        synchronized (ArchTaskExecutor.class) {
            if (instance == null) {
                instance = new ArchTaskExecutor();
            }
        }

        return instance;
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        delegate.executeOnDiskIO(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        delegate.postToMainThread(runnable);
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }
}
