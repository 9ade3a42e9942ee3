/*
 * Wraps another request body and gzips its bytes as they are written, while reporting the wrapped
 * body's content type.
 */
package null_;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * 请求体实现类，通过装饰模式，将请求体包装成一个Gzip格式
 *
 */
public final class GzipRequestBody extends RequestBody {
    public final RequestBody body;

    public GzipRequestBody(RequestBody body) {
        this.body = body;
    }

    @Override
    public long contentLength() {
        // Returning -1 tells OkHttp that the length is unknown, so no fixed Content-Length is
        // sent.
        return -1; // 无法预测压缩后的长度
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
        body.writeTo(gzipSink);
        // Closing finishes the gzip stream and writes its trailer; without it the compressed
        // output would be incomplete.
        gzipSink.close();
    }
}
