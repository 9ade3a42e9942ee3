package com.meltezo.adv2.hit;

/**
 * The user and device profile that the app hands to the ad SDK (AdSdkManager.setUserProperty):
 * ids sent in the request headers and parameters, and whether the user is locked.
 */
public class UserProperty {
    public String appid;
    public String userid;
    public String oaid;
    public String imei;
    public String device_id;
    public String androidId;
    public String mac_Address;
    public String activeChannel;
    public String vestPackage;
    public String product;
    public boolean isLock;
    public boolean coldBoot;

    public String getAppid() {
        return appid;
    }

    public String getUserid() {
        return userid;
    }

    public String getOaid() {
        return oaid;
    }

    public String getImei() {
        return imei;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getMac_Address() {
        return mac_Address;
    }

    public String getActiveChannel() {
        return activeChannel;
    }

    public String getVestPackage() {
        return vestPackage;
    }

    public String getProduct() {
        return product;
    }

    public boolean isColdBoot() {
        return coldBoot;
    }
}
