// Stand-in for the Tanx ad SDK's INewTanxExpressAd: an ad ready to render.
package com.alimm.tanx.core.ad.listener;

public interface INewTanxExpressAd {
}
