/*
 * Reports whether the calling thread runs the main Looper; threads without a Looper get false.
 */
package generator;

import android.os.Looper;

public abstract class ThreadUtil {
    public static boolean isMainThread() {
        Looper looper = Looper.myLooper();
        Looper main = Looper.getMainLooper();

        return (looper == main);
    }
}
