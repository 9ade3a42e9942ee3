/*
 * Decodes a Base64 token into a string using the platform default charset.
 */
package generator;

import android.util.Base64;

public abstract class CacheInitToken {
    public static String decode(final String token) {
        byte[] decoded = Base64.decode(token.getBytes(), Base64.DEFAULT);

        return new String(decoded);
    }
}
