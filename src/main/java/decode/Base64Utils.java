package decode;

import android.util.Base64;

public abstract class Base64Utils {

    /**
     * One line, no line breaks, e.g. {1, 2, 3} gives "AQID".
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Accepts text with or without line breaks; invalid Base64 throws IllegalArgumentException.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
