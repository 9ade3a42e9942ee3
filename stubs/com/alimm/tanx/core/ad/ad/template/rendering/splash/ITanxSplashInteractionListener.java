// Stand-in for the Tanx ad SDK's ITanxSplashInteractionListener.
package com.alimm.tanx.core.ad.ad.template.rendering.splash;

public interface ITanxSplashInteractionListener {
}
