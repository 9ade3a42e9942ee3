package generic;

/**
 * A log printer's calls; the boolean says whether the line is printed.
 */
public interface LogApi {
    void error(String tag, String msg);

    void warn(String tag, String msg);

    void debug(String tag, String msg);

    void debug(String tag, String msg, boolean print);

    void verbose(String tag, String msg, boolean print);

    void info(String tag, String msg, boolean print);

    void warn(String tag, String msg, boolean print);

    void error(String tag, String msg, boolean print);
}
