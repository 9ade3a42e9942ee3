package default_;

/** The app's build values, copied in at start (BaseApp.initBuildConfig) for the ad SDK and its requests. */
public class AdConstants {
    public static final String AD_SDK_VERSION_NAME = "2.0.0";

    public static boolean isDebug;
    public static String appName = "";
    public static String product = "";
    public static String appId = "";
    public static String pkgId = "";
    public static String applicationId = "";
    public static String channel = "";
    public static String flavor = "";
    public static String group = "";
    public static String adSdkVersion = "";
    public static String userId = "";
    public static String deviceId = "";
    public static String appVersion = "";
    public static int appVersionCode;
    public static String oaid = "";
}
