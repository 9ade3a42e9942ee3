/*
 * Process-wide holder of one static, mutable string field.
 */
package comparator;

public final class StringHolder {
    public static final StringHolder INSTANCE = new StringHolder();
    public static String value = "";
}
