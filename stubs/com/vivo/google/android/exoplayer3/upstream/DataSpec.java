// Stand-in for the ExoPlayer 2.7-2.8 copy inside the vivo ad SDK (com.vivo.google.android.exoplayer3);
// Maven Central serves only ExoPlayer 2.14+, which lacks these calls. Bytes are really fetched and cached.
package com.vivo.google.android.exoplayer3.upstream;

import android.net.Uri;

/** A byte range of a URI; length -1 means to the end. */
public final class DataSpec {
    public final Uri uri;
    public final long absoluteStreamPosition;
    public final long position;
    public final long length;
    public final String key;

    public DataSpec(Uri uri, long absoluteStreamPosition, long length, String key) {
        this.uri = uri;
        this.absoluteStreamPosition = absoluteStreamPosition;
        this.position = absoluteStreamPosition;
        this.length = length;
        this.key = key;
    }
}
