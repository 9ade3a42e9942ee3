/*
 * Cache operations: install an app from an ad's bundle, and drop an invalid video ad.
 */
package com.meltezo.base.sdk.ad.api;

import android.os.Bundle;

public interface IAdCacheManager {

    void installAppByAd(Bundle bundle);

    void removeInvalidData(CAdVideoData data);
}
