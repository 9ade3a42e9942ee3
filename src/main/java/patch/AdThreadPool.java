package patch;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The shared pool of AdThread-N workers. A task's exception is reported by SafeRunnable, and
 * rejected tasks are dropped.
 */
public abstract class AdThreadPool {

    /**
     * The number the next worker thread gets in its name.
     */
    public static int threadIndex = 0;

    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 4, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(), new IgnoringRejectionHandler());

    public static void execute(Runnable task) {
        executor.execute(new SafeRunnable(task));
    }
}
