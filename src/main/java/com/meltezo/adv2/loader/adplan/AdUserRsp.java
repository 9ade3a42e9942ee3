package com.meltezo.adv2.loader.adplan;

/**
 * The backend's user answer: the user's ip, whether ads may be shown, and whether the config must
 * be fetched again.
 */
public class AdUserRsp {
    public String ip;
    public boolean canExposure;
    public boolean needRefreshConfig;
}
