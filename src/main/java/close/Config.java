/*
 * Holds an enable flag and a timeout as a mutable value type. Equality, hash code and text form
 * are all derived from those two fields.
 */
package close;

/**
 *
 * 配置类
 *
 */
public final class Config {
    public boolean enable;
    public long timeout;

    public Config(boolean enable, long timeout) {
        this.enable = enable;
        this.timeout = timeout;
    }

    public final long getTimeout() {
        return timeout;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Config)) return false;
        Config that = (Config) o;
        return enable == that.enable &&
                timeout == that.timeout;
    }

    @Override
    public int hashCode() {
        int result = (enable ? 1 : 0);
        // Folds the 64-bit timeout into an int by XORing its high and low halves, so timeouts that
        // differ only in their upper bits still hash differently.
        result = 31 * result + (int) (timeout ^ (timeout >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "Config(enable=" + enable + ", timeout=" + timeout + ")";
    }
}
