package com.meltezo.adv2.model.cache;

import cookie.RunFlag;

public class AdCacheHitService {

    public static void sendRunDiscard() {
        // Clears the static RunFlag.base flag for all code that reads it.
        RunFlag.base = false;
    }
}
