// Stand-in for the ExoPlayer 2.7-2.8 copy inside the vivo ad SDK (com.vivo.google.android.exoplayer3);
// Maven Central serves only ExoPlayer 2.14+, which lacks these calls. Bytes are really fetched and cached.
package com.vivo.google.android.exoplayer3.upstream.cache;

import android.net.Uri;

import com.vivo.google.android.exoplayer3.upstream.DataSink;
import com.vivo.google.android.exoplayer3.upstream.DataSource;
import com.vivo.google.android.exoplayer3.upstream.DataSpec;

import java.io.IOException;

/**
 * Reads a range from the cache as far as it is cached, then from the upstream, writing what the
 * upstream gives into the cache.
 */
public class CacheDataSource implements DataSource {
    /**
     * FLAG_BLOCK_ON_CACHE is never read in this stub, so reads never wait on a locked cache span,
     * unlike ExoPlayer's CacheDataSource, which blocks when this flag is set.
     */
    public static final int FLAG_BLOCK_ON_CACHE = 1;
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 2;

    public interface EventListener {
        void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead);
    }

    private final Cache cache;
    private final DataSource upstream;
    private final DataSource cacheRead;
    private final DataSink cacheWrite;
    private final int flags;
    private final EventListener listener;

    private DataSpec spec;
    private String key;
    private long position;
    private long remaining;
    private DataSource current;
    private boolean readingCache;
    private boolean writing;
    private boolean ignoreCache;

    public CacheDataSource(Cache cache, DataSource upstream, DataSource cacheRead, DataSink cacheWrite, int flags,
                           EventListener listener) {
        this.cache = cache;
        this.upstream = upstream;
        this.cacheRead = cacheRead;
        this.cacheWrite = cacheWrite;
        this.flags = flags;
        this.listener = listener;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        spec = dataSpec;
        key = CacheUtil.getKey(dataSpec);
        position = dataSpec.position;
        remaining = dataSpec.length;
        ignoreCache = false;
        openNext();
        // The requested length is returned as is, so -1 stays -1 here, whereas ExoPlayer's source
        // fills in the length the opened source reports when the range is open-ended.
        return dataSpec.length;
    }

    private void openNext() throws IOException {
        long cached = ignoreCache ? 0 : cache.getCachedLength(key);
        long length;
        if (position < cached) {
            length = remaining == -1 ? cached - position : Math.min(remaining, cached - position);
            current = cacheRead;
            readingCache = true;
            writing = false;
            try {
                current.open(new DataSpec(Uri.fromFile(cache.getFile(key)), position, length, key));
                return;
            } catch (IOException e) {
                if ((flags & FLAG_IGNORE_CACHE_ON_ERROR) == 0) {
                    throw e;
                }
                ignoreCache = true;
            }
        }
        current = upstream;
        readingCache = false;
        current.open(new DataSpec(spec.uri, position, remaining, key));
        writing = !ignoreCache && position == cache.getCachedLength(key) && cacheWrite != null;
        if (writing) {
            cacheWrite.open(new DataSpec(spec.uri, position, remaining, key));
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (remaining == 0) {
            return -1;
        }
        int read;
        try {
            read = current.read(buffer, offset, length);
        } catch (IOException e) {
            if (!readingCache || (flags & FLAG_IGNORE_CACHE_ON_ERROR) == 0) {
                throw e;
            }
            ignoreCache = true;
            closeCurrent();
            openNext();
            return read(buffer, offset, length);
        }
        if (read == -1) {
            if (!readingCache) {
                return -1;
            }
            // The cached part ended: go on from the upstream.
            closeCurrent();
            openNext();
            return read(buffer, offset, length);
        }
        if (writing) {
            cacheWrite.write(buffer, offset, read);
        }
        if (readingCache && listener != null) {
            listener.onCachedBytesRead(cache.getCacheSpace(), read);
        }
        position += read;
        if (remaining != -1) {
            remaining -= read;
        }
        return read;
    }

    private void closeCurrent() throws IOException {
        if (current != null) {
            current.close();
            current = null;
        }
        if (writing) {
            cacheWrite.close();
            writing = false;
        }
    }

    @Override
    public Uri getUri() {
        return spec == null ? null : spec.uri;
    }

    @Override
    public void close() throws IOException {
        closeCurrent();
    }
}
