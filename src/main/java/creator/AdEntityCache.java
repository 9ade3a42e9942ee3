/*
 * Keeps AdEntity objects in one shared HashMap keyed by token, reached through getInstance, and
 * hands out their ad info one id at a time. getEntity looks an entity up, findAdInfo reads one
 * AdInfo by id without changing the cache, and nextAdInfo takes ids off the front of the cached
 * entity's id list and removes the token once that list is used up. Only put is synchronized;
 * reads, clear and nextAdInfo take no lock.
 */
package creator;

import com.meltezo.base.sdk.ad.model.AdEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdEntityCache {
    public final Map adEntities;

    /**
     * The marker argument is ignored; the holder passes null here.
     */
    public AdEntityCache(CacheMarker marker) {
        this();
    }

    public AdEntityCache() {
        this.adEntities = new HashMap();
    }

    public static AdEntityCache getInstance() {
        return SingletonHolder.get();
    }

    public synchronized void put(String key, AdEntity value) {
        this.adEntities.put(key, value);
    }

    public void clear() {
        this.adEntities.clear();
    }

    public AdEntity getEntity(String token) {
        // Gives null both for an unknown token and for a token stored with a null value.
        return this.adEntities.containsKey(token) ? (AdEntity) this.adEntities.get(token) : null;
    }

    public AdEntity.AdInfo findAdInfo(AdEntity entity, int aid) {
        if (entity != null && entity.adInfo != null) {
            // The adInfo map is keyed by the id's decimal text, e.g. aid 42 looks up "42";
            // currentId is then written onto the stored AdInfo itself.
            AdEntity.AdInfo adInfo = entity.adInfo.get(String.valueOf(aid));
            if (adInfo != null) {
                adInfo.currentId = aid;
                return adInfo;
            }
        }

        return null;
    }

    // Takes ad ids from the cached entity, skipping zeros, and drops the entry once its id list is used up.
    public AdEntity.AdInfo nextAdInfo(AdEntity entity, String token) {
        if (entity != null && entity.adIdList != null && !entity.adIdList.isEmpty()) {
            // The token must map to an entity, or get returns null and remove(0) throws
            // NullPointerException. Trace: list [0, 0, 7] drops 0, 0, then takes 7, and the token
            // is removed if "7" has an AdInfo; list [0] takes 0, finds the list empty and removes
            // the token.
            int aid = ((AdEntity) this.adEntities.get(token)).adIdList.remove(0).intValue();

            while (aid == 0) {
                if (entity.adIdList.isEmpty()) {
                    this.adEntities.remove(token);
                    return null;
                }

                aid = ((AdEntity) this.adEntities.get(token)).adIdList.remove(0).intValue();
            }

            if (entity.adInfo != null) {
                AdEntity.AdInfo adInfo = entity.adInfo.get(String.valueOf(aid));
                if (adInfo != null) {
                    adInfo.currentId = aid;
                    if (((AdEntity) this.adEntities.get(token)).adIdList.isEmpty()) {
                        this.adEntities.remove(token);
                    }

                    return adInfo;
                }
            }

            // When no AdInfo matches, the id is still used up and the entry stays even if its list
            // is now empty.
            return null;
        } else {
            return null;
        }
    }

    /**
     * INSTANCE is built when this holder class is first initialized, which getInstance triggers.
     */
    public static abstract class SingletonHolder {
        public static final AdEntityCache INSTANCE = new AdEntityCache(null);

        public static AdEntityCache get() {
            return INSTANCE;
        }
    }
}
