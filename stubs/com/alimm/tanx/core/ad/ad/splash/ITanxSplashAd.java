// Stand-in for the Tanx ad SDK's ITanxSplashAd: a loaded splash ad.
package com.alimm.tanx.core.ad.ad.splash;

import com.alimm.tanx.core.ad.ITanxAd;

public interface ITanxSplashAd extends ITanxAd {
}
