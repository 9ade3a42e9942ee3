// Stand-in for the Sigmob ad SDK's WindRewardInfo: the reward of a watched video.
package com.sigmob.windad.rewardVideo;

public final class WindRewardInfo {
    WindRewardInfo() {
    }
}
