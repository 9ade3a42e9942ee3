// Stand-in for the Tanx ad SDK's TanxAdSlot: the request (slot pid, user ids, extras).
package com.alimm.tanx.core.request;

import com.alimm.tanx.core.ad.ad.reward.model.VideoParam;
import com.alimm.tanx.core.ad.bean.RewardParam;

public final class TanxAdSlot {
    private String pid;
    String mediaUid;
    String userId;
    String mediaExtra;
    RewardParam rewardParam;
    VideoParam videoParam;

    private TanxAdSlot() {
    }

    /** Read by the stand-in's loaders. */
    public String getPid() {
        return pid;
    }

    public static final class Builder {
        private final TanxAdSlot slot = new TanxAdSlot();

        public Builder pid(String pid) {
            slot.pid = pid;
            return this;
        }

        public Builder setMediaUid(String mediaUid) {
            slot.mediaUid = mediaUid;
            return this;
        }

        public Builder setUserId(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            slot.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setRewardParam(RewardParam rewardParam) {
            slot.rewardParam = rewardParam;
            return this;
        }

        public Builder setVideoParam(VideoParam videoParam) {
            slot.videoParam = videoParam;
            return this;
        }

        public TanxAdSlot build() {
            return slot;
        }
    }
}
