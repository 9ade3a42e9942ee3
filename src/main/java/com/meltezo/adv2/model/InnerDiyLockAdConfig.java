/*
 * Holds the lock-area reward video ads as a public list of entries, each with a video URL, a
 * position id and an ad id.
 */
package com.meltezo.adv2.model;

import java.util.List;
import java.util.Objects;

/**
 * The lock-area ads of the backend: reward videos, each a video URL on a position.
 */
public class InnerDiyLockAdConfig {
    public List<LockAreaAd> rewardVideoAds;

    public static class LockAreaAd {
        public String videoUrl;
        public String posId;
        public long adId;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof LockAreaAd)) return false;
            LockAreaAd that = (LockAreaAd) o;
            // Equal only when all three fields match; two null URLs or two null positions count as
            // equal.
            return adId == that.adId && Objects.equals(videoUrl, that.videoUrl) && Objects.equals(posId, that.posId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(videoUrl, posId, adId);
        }
    }
}
