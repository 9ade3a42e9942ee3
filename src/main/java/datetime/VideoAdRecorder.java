package datetime;

import com.meltezo.base.sdk.ad.api.CAdVideoData;

import content.Prefs;

public abstract class VideoAdRecorder {

    /**
     * Keeps the time a video was delivered under "ad_" + its type, the record that
     * AdRecordStore.removeByTypes clears when that type is purged from the cache. Does nothing
     * before Prefs.init.
     */
    public static void record(CAdVideoData ad) {
        if (Prefs.preferences == null) return;
        Prefs.edit().putLong("ad_" + ad.getConfig().getAdType(), System.currentTimeMillis()).apply();
    }
}
