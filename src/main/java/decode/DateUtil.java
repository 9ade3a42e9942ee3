/*
 * Formats the current device time as yyyy-MM-dd in the default time zone, with US locale digits.
 */
package decode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DateUtil {

    /**
     * Today on the device clock, e.g. "2024-05-01".
     */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
