package android.arch.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The default task executor: a small pool of disk-IO threads, and a Handler on the main Looper.
 */
public class b_2 extends c_2
{
    private final ExecutorService a = Executors.newFixedThreadPool(2);
    private volatile Handler b;

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        a.execute(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        // The Handler is made on first use, so the Looper is read when it is needed.
        if (b == null) {
            synchronized (this) {
                if (b == null) {
                    b = new Handler(Looper.getMainLooper());
                }
            }
        }
        b.post(runnable);
    }

    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
