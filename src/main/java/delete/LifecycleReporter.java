package delete;

import com.velvidex.base.library.tool.stat.MStatNew;

/** Reports an app or activity lifecycle step (release builds; debug builds only log it). */
public class LifecycleReporter {
    public static void report(int pid, String type, String msg) {
        MStatNew.INSTANCE.hitAppAction(type + " " + msg + ", pid=" + pid);
    }
}
