package format;

/**
 * Puts an argument into a format: the modern form takes any java.util.Formatter pattern, the
 * legacy form replaces each "%s" only.
 */
public abstract class StringFormatter {
    public static String formatModern(String format, String arg) {
        return String.format(format, arg);
    }

    public static String formatLegacy(String format, String arg) {
        return format.replace("%s", arg == null ? "null" : arg);
    }
}
