/*
 * Process-wide holder made of one shared instance and a static, mutable ObjectPair slot that
 * starts as null.
 */
package comparator;

public final class ConfigHolder {
    public static final ConfigHolder INSTANCE = new ConfigHolder();
    public static command.ObjectPair config;
}
