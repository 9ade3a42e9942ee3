/*
 * Maps the generic.LogApi calls onto one abstract print method, giving each a byte level from 1
 * (verbose) to 5 (error). Overloads without a printStackTrace argument pass minLevel != -1 in its
 * place, so with the default minLevel of 1 they pass true. Subclasses decide filtering and output
 * in print.
 */
package guid;

/**
 * 日志输出基础类
 *
 */
public abstract class BaseLogPrinter implements generic.LogApi {

    public int level = 1;

    public int minLevel = 1;

    public int getVersion() {
        return 101;
    }

    @Override
    public void error(String tag, String msg) {
        print(tag, msg, minLevel != -1, (byte) 5);
    }


    @Override
    public void warn(String tag, String msg) {
        print(tag, msg, minLevel != -1, (byte) 4);
    }


    @Override
    public void debug(String tag, String msg) {
        print(tag, msg, minLevel != -1, (byte) 2);
    }

    @Override
    public void debug(String tag, String msg, boolean printStackTrace) {
        print(tag, msg, printStackTrace, (byte) 2);
    }

    @Override
    public void verbose(String tag, String msg, boolean printStackTrace) {
        print(tag, msg, printStackTrace, (byte) 1);
    }

    @Override

    public void info(String tag, String msg, boolean printStackTrace) {
        print(tag, msg, printStackTrace, (byte) 3);
    }

    @Override

    public void warn(String tag, String msg, boolean printStackTrace) {
        print(tag, msg, printStackTrace, (byte) 4);
    }

    @Override
    public void error(String tag, String msg, boolean printStackTrace) {
        print(tag, msg, printStackTrace, (byte) 5);
    }

    /**
     * The boolean carries the caller's flag or, for two-argument calls, minLevel != -1.
     */
    public abstract void print(String tag, String msg, boolean printStackTrace, byte level);

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }


    public int getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

}
