package android.arch.core.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The default task executor: a small pool of disk-IO threads, and a Handler on the main Looper.
 */
public class DefaultTaskExecutor extends TaskExecutor
{
    /**
     * Two threads: at most two disk-IO tasks run at once, and the rest wait in the pool's queue.
     */
    private final ExecutorService diskIO = Executors.newFixedThreadPool(2);
    private volatile Handler mainHandler;

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        diskIO.execute(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        // The Handler is made on first use, so the Looper is read when it is needed.
        if (mainHandler == null) {
            synchronized (this) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(runnable);
    }

    @Override
    public boolean isMainThread() {
        // Compares threads rather than Loopers, so it works from any thread, including one with no
        // Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
