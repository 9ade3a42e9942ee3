// Stand-in for the ExoPlayer 2.7-2.8 copy inside the vivo ad SDK (com.vivo.google.android.exoplayer3);
// Maven Central serves only ExoPlayer 2.14+, which lacks these calls. Bytes are really fetched and cached.
package com.vivo.google.android.exoplayer3.upstream.cache;

import java.util.Iterator;
import java.util.LinkedHashSet;

/** Removes the least recently used keys while the cache holds more than maxBytes. */
public class LeastRecentlyUsedCacheEvictor implements CacheEvictor {
    private final long maxBytes;
    private final LinkedHashSet<String> order = new LinkedHashSet<>();

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public synchronized void onTouched(Cache cache, String key) {
        order.remove(key);
        order.add(key);
        Iterator<String> oldest = order.iterator();
        while (cache.getCacheSpace() > maxBytes && oldest.hasNext()) {
            String candidate = oldest.next();
            if (!candidate.equals(key)) {
                oldest.remove();
                cache.removeKey(candidate);
            }
        }
    }
}
