// Stand-in for the Tanx ad SDK's VideoParam: the video play setting of a request.
package com.alimm.tanx.core.ad.ad.reward.model;

public final class VideoParam {
    final boolean mute;

    public VideoParam(boolean mute) {
        this.mute = mute;
    }
}
