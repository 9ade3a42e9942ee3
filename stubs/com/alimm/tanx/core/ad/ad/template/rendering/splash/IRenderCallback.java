// Stand-in for the Tanx ad SDK's splash IRenderCallback.
package com.alimm.tanx.core.ad.ad.template.rendering.splash;

public interface IRenderCallback {
}
