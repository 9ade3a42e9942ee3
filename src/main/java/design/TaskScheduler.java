package design;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs named periodic tasks on the main thread. A task runs at once when scheduled in the
 * foreground, then every intervalMinutes; in the background only tasks scheduled with
 * runInBackground keep running, the others wait for onForeground and run then if they are due.
 */
public class TaskScheduler {

    public static final TaskScheduler INSTANCE = new TaskScheduler();

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Map<String, Task> tasks = new ConcurrentHashMap<>();
    public volatile boolean foreground;

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * Scheduling a name again replaces the earlier task of that name.
     */
    public void schedule(String name, int intervalMinutes, boolean runInBackground, Runnable runnable) {
        Task old = tasks.put(name, new Task(intervalMinutes * 60_000L, runInBackground, runnable));
        if (old != null) handler.removeCallbacks(old);
        Task task = tasks.get(name);
        if (foreground || runInBackground) handler.post(task);
    }

    public void onForeground() {
        foreground = true;
        for (Task task : tasks.values()) {
            if (task.runInBackground) continue;
            handler.removeCallbacks(task);
            long wait = task.lastRun == 0 ? 0 : task.lastRun + task.intervalMs - SystemClock.uptimeMillis();
            handler.postDelayed(task, Math.max(0, wait));
        }
    }

    public void onBackground() {
        foreground = false;
        for (Task task : tasks.values()) {
            if (!task.runInBackground) handler.removeCallbacks(task);
        }
    }

    public class Task implements Runnable {
        public final long intervalMs;
        public final boolean runInBackground;
        public final Runnable runnable;
        public long lastRun;

        public Task(long intervalMs, boolean runInBackground, Runnable runnable) {
            this.intervalMs = intervalMs;
            this.runInBackground = runInBackground;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            if (!foreground && !runInBackground) return;
            lastRun = SystemClock.uptimeMillis();
            runnable.run();
            handler.postDelayed(this, intervalMs);
        }
    }
}
