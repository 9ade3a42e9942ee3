/*
 * Wraps a task so that an Exception it throws is caught on the running thread rather than
 * escaping. The exception's stack trace is printed, its message goes to an optional error
 * listener, and it is logged and reported as a crash error.
 */
package patch;

import com.alimm.tanx.core.common.AdTask;
import com.alimm.tanx.core.ut.UtErrorCode;
import com.alimm.tanx.core.ut.impl.TanxBaseUt;
import com.alimm.tanx.core.utils.LogUtils;

public final class SafeRunnable implements Runnable {

    public final Runnable task;
    /**
     * This stays null when the one-argument constructor is used, so failures are then only logged
     * and reported.
     */
    public AdTask.onErrorListener startTaskErrorListener;

    public SafeRunnable(Runnable task) {
        this.task = task;
    }

    public SafeRunnable(Runnable task, AdTask.onErrorListener startTaskErrorListener) {
        this.task = task;
        this.startTaskErrorListener = startTaskErrorListener;
    }

    @Override
    public void run() {
        // Only Exception is caught here, so an Error thrown by the task still propagates.
        try {
            task.run();
        } catch (Exception e) {
            // Report the failure instead of letting it escape the worker thread
            e.printStackTrace();
            if (startTaskErrorListener != null) {
                startTaskErrorListener.onError(e.getMessage());
            }
            LogUtils.e("AdTask", e, "AdTask");
            TanxBaseUt.utError(UtErrorCode.CRASH_ERROR.getIntCode(), "AdTask", LogUtils.getStackTraceMessage(e), "AdTask");
        }
    }
}
