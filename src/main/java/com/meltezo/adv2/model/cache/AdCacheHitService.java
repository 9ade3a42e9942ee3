package com.meltezo.adv2.model.cache;

import cookie.AdSdkManager;


public class AdCacheHitService {

    public static void sendRunDiscard() {
        // Clears the static AdSdkManager.coldStartRunDiscard flag for all code that reads it.
        AdSdkManager.coldStartRunDiscard = false;
    }
}
