/*
 * Describes an app installed through a download ad: its name, package and hit index. apkFrom says
 * which network reported it, and for CSJ, csjObj holds that network's event fields. Like the other
 * beans, it serializes to JSON through BaseEntity.toString.
 */
package com.meltezo.base.sdk.ad.model;

/**
 * An app that a download ad installs.
 */
public class ApkEntity extends BaseEntity {
    public String appName;
    public String pkgName;
    public String hitIndex;
    public ApkFrom apkFrom;
    public CsjObj csjObj;

    public enum ApkFrom {
        CSJ
    }

    /** The Pangle download event's fields. */
    public static class CsjObj extends BaseEntity {
        public String appIconUrl;
        public Integer eventId;
        public String packageName;
        public String eventToken;
        public String appName;

        public CsjObj(String appIconUrl, Integer eventId, String packageName, String eventToken, String appName) {
            this.appIconUrl = appIconUrl;
            this.eventId = eventId;
            this.packageName = packageName;
            this.eventToken = eventToken;
            this.appName = appName;
        }
    }
}
