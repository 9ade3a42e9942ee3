/*
 * Names each new thread "AdThread-" followed by the shared counter's current value, then
 * increments it.
 */
package patch;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "AdThread-" + AdThreadPool.threadIndex++);
    }

}
