// Stand-in for the ExoPlayer 2.7-2.8 copy inside the vivo ad SDK (com.vivo.google.android.exoplayer3);
// Maven Central serves only ExoPlayer 2.14+, which lacks these calls. Bytes are really fetched and cached.
package com.vivo.google.android.exoplayer3.upstream;

import android.content.Context;

/** Sources for any URI: file URIs are read from disk, the rest through the base factory. */
public class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory baseFactory;

    public DefaultDataSourceFactory(Context context, TransferListener listener, DataSource.Factory baseFactory) {
        this.baseFactory = baseFactory;
    }

    @Override
    public DataSource createDataSource() {
        final DataSource base = baseFactory.createDataSource();
        return new DataSource() {
            private DataSource current;

            @Override
            public long open(DataSpec dataSpec) throws java.io.IOException {
                String scheme = dataSpec.uri.getScheme();
                current = scheme == null || "file".equals(scheme) ? new FileDataSource() : base;
                return current.open(dataSpec);
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws java.io.IOException {
                return current.read(buffer, offset, length);
            }

            @Override
            public android.net.Uri getUri() {
                return current == null ? null : current.getUri();
            }

            @Override
            public void close() throws java.io.IOException {
                if (current != null) {
                    current.close();
                }
            }
        };
    }
}
