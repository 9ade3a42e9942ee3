/*
 * Constant switches: isEnabled always returns true and isDisabled always returns false.
 */
package folder;

/**
 * 功能描述: 特性开关
 */
public abstract class FeatureFlags {
    public static boolean isEnabled() {
        return true;
    }

    public static boolean isDisabled() {
        return false;
    }
}
