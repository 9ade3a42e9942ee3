package global;

import generic.LogApi;

/**
 * A logger that prints through its printer; LoggerListeners are told when one is attached or
 * detached.
 */
public class Logger {
    public final LogApi printer;

    public Logger(LogApi printer) {
        this.printer = printer;
    }
}
