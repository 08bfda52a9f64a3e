package android.arch.a.a;

import java.util.concurrent.Executor;

public class a_2 extends c_2
{
    private c_2 c;
    private c_2 b;

    /**
     * Volatile, so the instance published by getInstance is fully constructed when seen by other
     * threads.
     */
    private static volatile a_2 a;

    /**
     * Both static executors resolve the singleton on each call and forward to it.
     */
    private static final Executor d = new Executor()
    {
        @Override
        public void execute(Runnable command) {
            getInstance().postToMainThread(command);
        }
    };
    private static final Executor e = new Executor()
    {
        @Override public void execute(Runnable command) {
            getInstance().executeOnDiskIO(command);
        }
    };

    private a_2() {
        c = new b_2();
        b = c;
    }

    /**
     * Returns instance of the task executors.
     */
    public static a_2 getInstance() {
        // Double-checked locking: the lock is taken only until the instance exists.
        if (null != a) {
            return a;
        }

        synchronized (a_2.class) {
            if (a == null) {
                a = new a_2();
            }
        }

        return a;
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        b.executeOnDiskIO(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        b.postToMainThread(runnable);
    }

    @Override
    public boolean isMainThread() {
        return b.isMainThread();
    }
}
