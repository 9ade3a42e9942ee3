/*
 * Reports a proxy when the JVM property http.proxyHost is non-empty and http.proxyPort is present
 * and not -1. The context argument is not read.
 */
package decode;

import android.content.Context;
import android.text.TextUtils;

public abstract class ProxyUtils {
  public static boolean isProxyEnabled(Context context) {
    String host = System.getProperty("http.proxyHost");
    String port = System.getProperty("http.proxyPort");
    // A missing port becomes -1 and counts as unset. A port that is not a number throws
    // NumberFormatException.
    int portNum = Integer.parseInt(port != null ? port : "-1");
    return !TextUtils.isEmpty(host) && portNum != -1;
  }
}
