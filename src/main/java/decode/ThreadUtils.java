/*
 * Shared executors plus a main-thread handler. The parallel pool has a fixed size and a 128-slot
 * queue. The serial pool runs tasks one at a time in submission order: its queue is unbounded, so
 * it never grows past its single core thread. runOnMainThread runs the task at once on the main
 * thread and posts it to the main looper from any other thread.
 */
package decode;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadUtils {

  public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  /**
   * At least 5 threads: 4 cores give 5 and 8 cores give 8.
   */
  public static final int MAX_POOL_SIZE = Math.max(CPU_COUNT, 5);


  /**
   * Core and maximum sizes are equal, so the 30-second keep-alive never ends a thread here. When
   * all threads are busy and 128 tasks are waiting, further submissions are rejected with
   * RejectedExecutionException.
   */
  public static final ThreadPoolExecutor parallelExecutor = new ThreadPoolExecutor(
      MAX_POOL_SIZE, MAX_POOL_SIZE, 30, TimeUnit.SECONDS,
      new LinkedBlockingQueue<Runnable>(128));

  public static final Handler mainHandler = new Handler(Looper.getMainLooper());

  public static final ThreadPoolExecutor serialExecutor = new ThreadPoolExecutor(1, 2,
      0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

  static {
    // Keeps the single serial thread alive while idle.
    serialExecutor.allowCoreThreadTimeOut(false);
  }

  public static void executeSerial(Runnable command) {
    serialExecutor.execute(command);
  }


  public static void runOnMainThread(Runnable runnable) {


    // Runs inline when already on the main thread. From other threads, the runnable runs later via
    // the main looper.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      runnable.run();
    } else {
      mainHandler.post(runnable);
    }

  }

}
