// Stand-in for the ExoPlayer 2.7-2.8 copy inside the vivo ad SDK (com.vivo.google.android.exoplayer3);
// Maven Central serves only ExoPlayer 2.14+, which lacks these calls. Bytes are really fetched and cached.
package com.vivo.google.android.exoplayer3.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {
    /** Opens the range; returns its length, or -1 when unknown. */
    long open(DataSpec dataSpec) throws IOException;

    /** Reads up to length bytes; -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    Uri getUri();

    void close() throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
