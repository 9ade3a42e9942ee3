/*
 * Checks LogPrinter's filtering against the log Robolectric captures. A line is printed only when
 * the global LogSwitch is on, its level is at or above the minimum, and its flag, where one is
 * passed, is true.
 */
package guid;

import static org.junit.Assert.assertEquals;

import generic.LogSwitch;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogPrinterTest {

    private static String printed() {
        return ShadowLog.getLogsForTag("T").stream().map(l -> l.msg).collect(Collectors.joining(","));
    }

    @Test
    public void linesBelowTheMinimumLevelOrWithLoggingOffAreNotPrinted() {
        LogPrinter printer = new LogPrinter();
        // With a minimum of 3, the verbose and debug lines are dropped while info and warn pass,
        // and the error line is dropped only because its flag is false.
        printer.setMinLevel(3);
        LogSwitch.logEnabled = false;
        printer.error("T", "off", true);
        LogSwitch.logEnabled = true;
        printer.verbose("T", "verbose", true);
        printer.debug("T", "debug");
        printer.info("T", "info", true);
        printer.warn("T", "warn");
        printer.error("T", "quiet", false);
        assertEquals("info,warn", printed());

        ShadowLog.clear();
        // A negative minimum is expected to silence every level, even an error with its flag set.
        printer.setMinLevel(-1);
        printer.error("T", "silenced", true);
        assertEquals("", printed());
        // LogSwitch.logEnabled is static, so it is set back off for later tests.
        LogSwitch.logEnabled = false;
    }
}
