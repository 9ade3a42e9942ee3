// Stand-in for the ExoPlayer 2.7-2.8 copy inside the vivo ad SDK (com.vivo.google.android.exoplayer3);
// Maven Central serves only ExoPlayer 2.14+, which lacks these calls. Bytes are really fetched and cached.
package com.vivo.google.android.exoplayer3.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** HTTP sources that ask for the range with a Range header. */
public class DefaultHttpDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    /**
     * The listener is ignored in this stub, so no transfer events are reported, unlike ExoPlayer,
     * whose HTTP source reports transfer start, bytes and end to it.
     */
    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private HttpURLConnection connection;
            private InputStream in;
            private Uri uri;
            private long remaining;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                uri = dataSpec.uri;
                // No connect or read timeouts are set in this stub, unlike ExoPlayer's HTTP
                // source, which sets both by default.
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setRequestProperty("User-Agent", userAgent);
                if (dataSpec.position > 0 || dataSpec.length != -1) {
                    String end = dataSpec.length == -1 ? "" : String.valueOf(dataSpec.position + dataSpec.length - 1);
                    connection.setRequestProperty("Range", "bytes=" + dataSpec.position + "-" + end);
                }
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    close();
                    // A bad status gives a plain IOException here, where ExoPlayer throws its
                    // InvalidResponseCodeException carrying the code.
                    throw new IOException("Response code: " + code);
                }
                in = connection.getInputStream();
                if (code == 200 && dataSpec.position > 0) {
                    // The server sent the whole resource: skip to the position.
                    long skip = dataSpec.position;
                    while (skip > 0) {
                        long skipped = in.skip(skip);
                        if (skipped <= 0) {
                            throw new IOException("Cannot skip to " + dataSpec.position);
                        }
                        skip -= skipped;
                    }
                }
                long contentLength = code == 200 && connection.getContentLengthLong() != -1
                        ? connection.getContentLengthLong() - dataSpec.position : connection.getContentLengthLong();
                remaining = dataSpec.length != -1 ? dataSpec.length : contentLength;
                return remaining;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                if (remaining == 0) {
                    return -1;
                }
                int max = remaining == -1 ? length : (int) Math.min(length, remaining);
                int read = in.read(buffer, offset, max);
                if (read > 0 && remaining != -1) {
                    remaining -= read;
                }
                return read;
            }

            @Override
            public Uri getUri() {
                return uri;
            }

            @Override
            public void close() throws IOException {
                try {
                    if (in != null) {
                        in.close();
                    }
                } finally {
                    in = null;
                    if (connection != null) {
                        connection.disconnect();
                        connection = null;
                    }
                }
            }
        };
    }
}
