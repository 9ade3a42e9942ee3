package compute;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一个简单的线程安全懒加载包装器。
 * <p>
 * 当首次调用 {@code get(Object...)} 时，会调用 {@code compute(Object...)} 计算值，并缓存结果。
 * 后续的调用将返回缓存的值。
 * </p>
 */
public abstract class LazyValue {

    /**
     * 保存最终计算结果的变量，使用 volatile 确保线程安全。
     */
    public volatile Object result;

    /**
     * 标记值是否已经被初始化。
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * 子类实现计算结果的方法
     *
     * @param args 可用于计算结果的参数
     * @return 计算得到的结果
     */
    public abstract Object compute(Object... args);

    /**
     * 获取缓存的值；如未初始化则进行同步计算
     *
     * @param args 可变参数，用于传递给 compute 方法
     * @return 缓存或计算得到的结果
     */
    public final Object get(Object... args) {
        // 使用双重检查锁定提升多线程环境下的性能
        if (!initialized.get() && result == null) {
            // The second check under the lock makes compute run once, even when several threads
            // pass the outer check together.
            synchronized (this) {
                if (!initialized.get() && result == null) {
                    result = compute(args);
                    // This is set after result, so a null from compute still counts as done and is
                    // never recomputed.
                    initialized.set(true);
                }
            }
        }
        return result;
    }
}
