// Stand-in for the ExoPlayer 2.7-2.8 copy inside the vivo ad SDK (com.vivo.google.android.exoplayer3);
// Maven Central serves only ExoPlayer 2.14+, which lacks these calls. Bytes are really fetched and cached.
package com.vivo.google.android.exoplayer3.upstream.cache;

import com.vivo.google.android.exoplayer3.upstream.DataSpec;
import com.vivo.google.android.exoplayer3.util.PriorityTaskManager;

import java.io.EOFException;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CacheUtil {

    public static class CachingCounters {
        public volatile long alreadyCachedBytes;
        public volatile long newlyCachedBytes;
    }

    public static String getKey(DataSpec dataSpec) {
        return dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();
    }

    /** Counts how many bytes of the range are cached already. */
    public static void getCached(DataSpec dataSpec, Cache cache, CachingCounters counters) {
        long cached = Math.max(0, cache.getCachedLength(getKey(dataSpec)) - dataSpec.position);
        counters.alreadyCachedBytes = dataSpec.length == -1 ? cached : Math.min(cached, dataSpec.length);
    }

    /**
     * Reads the range through the data source, so its uncached part is fetched and cached. With
     * enableEOFException, a resource that ends before the range does throws EOFException.
     */
    public static void cache(DataSpec dataSpec, Cache cache, CacheDataSource dataSource, byte[] buffer,
                             PriorityTaskManager priorityTaskManager, int priority, CachingCounters counters,
                             AtomicBoolean isCanceled, boolean enableEOFException) throws IOException, InterruptedException {
        getCached(dataSpec, cache, counters);
        long start = dataSpec.position + counters.alreadyCachedBytes;
        long length = dataSpec.length == -1 ? -1 : dataSpec.length - counters.alreadyCachedBytes;
        if (length == 0) {
            return;
        }
        try {
            dataSource.open(new DataSpec(dataSpec.uri, start, length, getKey(dataSpec)));
            long total = 0;
            while (length == -1 || total < length) {
                if (isCanceled != null && isCanceled.get()) {
                    throw new InterruptedException();
                }
                int read = dataSource.read(buffer, 0, buffer.length);
                if (read == -1) {
                    if (enableEOFException && length != -1) {
                        throw new EOFException();
                    }
                    break;
                }
                total += read;
                counters.newlyCachedBytes += read;
            }
        } finally {
            dataSource.close();
        }
    }
}
