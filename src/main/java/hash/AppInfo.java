/*
 * Holds an app's package name, version name, display label, version code and SDK version, either
 * as a blank record or built from a Builder. The Builder gathers values through chained setters,
 * and build() hands the Builder to the AppInfo constructor, which copies each field out through
 * the Builder's static read methods.
 */
package hash;

public class AppInfo {
    /**
     * Shared sentinel meaning the package info could not be read. AppInfo does not override
     * equals, so TrackContext recognises this exact object by identity, and a fresh blank AppInfo
     * never matches it.
     */
    public static final AppInfo EMPTY = new AppInfo();

    public int sdkVersion;
    public String versionName = "";
    public String appName = "";
    public String packageName = "";
    public int versionCode;


    public AppInfo() {
        sdkVersion = 0;
    }

    /**
     * Builder string fields that were never set are null and replace the "" defaults here. For
     * example, a Builder given only setPackageName yields an AppInfo whose versionName and appName
     * are null.
     */
    public AppInfo(Builder builder) {
        sdkVersion = Builder.readSdkVersion(builder);
        packageName = Builder.readPackageName(builder);
        versionName = Builder.readVersionName(builder);
        appName = Builder.readAppName(builder);
        versionCode = Builder.readVersionCode(builder);
    }


    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAppName() {
        return appName;
    }


    /**
     * Only package name, version name and app label have setters. versionCode and sdkVersion reach
     * build() as 0 unless the public fields are assigned directly.
     */
    public static class Builder {
        public int versionCode;
        public String packageName;
        public String versionName;
        public String appName;
        public int sdkVersion;

        public Builder() {
            sdkVersion=0;
        }

        public Builder setPackageName(String id) {
            this.packageName = id;
            return this;
        }

        public Builder setAppName(String label) {
            this.appName = label;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public AppInfo build() {
            return new AppInfo(this);
        }

        public static int readSdkVersion(Builder builder) {
            return builder.sdkVersion;
        }

        public static int readVersionCode(Builder builder) {
            return builder.versionCode;
        }

        public static String readPackageName(Builder builder) {
            return builder.packageName;
        }

        public static String readVersionName(Builder builder) {
            return builder.versionName;
        }

        public static String readAppName(Builder builder) {
            return builder.appName;
        }
    }
}
