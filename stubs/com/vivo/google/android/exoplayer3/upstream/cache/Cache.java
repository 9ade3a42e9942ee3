// Stand-in for the ExoPlayer 2.7-2.8 copy inside the vivo ad SDK (com.vivo.google.android.exoplayer3);
// Maven Central serves only ExoPlayer 2.14+, which lacks these calls. Bytes are really fetched and cached.
package com.vivo.google.android.exoplayer3.upstream.cache;

import java.io.File;
import java.io.IOException;

/** Keeps, per key, the bytes of a resource from its start on. */
public interface Cache {
    /** How many bytes from the start are cached. */
    long getCachedLength(String key);

    /** The file holding the key's cached bytes. */
    File getFile(String key);

    /** Adds bytes at the position; only a position at the end of the cached bytes is kept. */
    void append(String key, long position, byte[] buffer, int offset, int length) throws IOException;

    long getCacheSpace();

    void removeKey(String key);
}
