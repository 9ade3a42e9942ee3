/*
 * Gives a clock corrected toward server time by subtracting timeOffset from local time, and
 * formats it to the millisecond in the device's time zone.
 */
package decode;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public abstract class ServerTimeUtils {
  public static long lastSyncTime = 0;
  /**
   * Milliseconds by which the local clock runs ahead. Example: local 10,000 and offset 1,500 give
   * 8,500. At 0, the local clock is returned unchanged.
   */
  public static long timeOffset = 0;

  public static long getCurrentServerTimeMillis() {
    long currentTime = System.currentTimeMillis();
    long correctTime = currentTime - timeOffset;
    return correctTime;
  }

  public static String getCurrentServerTimeFormated() {
    Instant instant = Instant.ofEpochMilli(getCurrentServerTimeMillis());
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss:SSS")
        .withZone(ZoneId.systemDefault());
    return formatter.format(instant);
  }
}
