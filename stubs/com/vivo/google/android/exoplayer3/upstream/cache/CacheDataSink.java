// Stand-in for the ExoPlayer 2.7-2.8 copy inside the vivo ad SDK (com.vivo.google.android.exoplayer3);
// Maven Central serves only ExoPlayer 2.14+, which lacks these calls. Bytes are really fetched and cached.
package com.vivo.google.android.exoplayer3.upstream.cache;

import com.vivo.google.android.exoplayer3.upstream.DataSink;
import com.vivo.google.android.exoplayer3.upstream.DataSpec;

import java.io.IOException;

/** Writes the bytes of the open range into the cache, at their position. */
public class CacheDataSink implements DataSink {
    private final Cache cache;
    private final long maxCacheFileSize;
    private String key;
    private long position;

    public CacheDataSink(Cache cache, long maxCacheFileSize) {
        this.cache = cache;
        this.maxCacheFileSize = maxCacheFileSize;
    }

    @Override
    public void open(DataSpec dataSpec) {
        key = CacheUtil.getKey(dataSpec);
        position = dataSpec.position;
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        cache.append(key, position, buffer, offset, length);
        position += length;
    }

    @Override
    public void close() {
        key = null;
    }
}
