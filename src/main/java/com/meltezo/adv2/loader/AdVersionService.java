package com.meltezo.adv2.loader;

import com.meltezo.adv2.config.AdConfigData;

/**
 * Fetches the ad config again (at start, or when the backend or the exposure gate asks for it).
 */
public class AdVersionService {

    public static void reloadVersion(boolean isReload) {
        AdConfigData.getInstance().initConfig(isReload);
    }
}
