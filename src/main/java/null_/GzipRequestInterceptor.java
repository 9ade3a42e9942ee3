/*
 * OkHttp interceptor that compresses outgoing request bodies. Requests with no body, or that
 * already carry a Content-Encoding header, pass through unchanged. All other requests are rebuilt
 * with the same method, a GzipRequestBody wrapper and a Content-Encoding gzip header.
 */
package null_;

import com.alimm.tanx.core.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求体Gzip压缩拦截器
 *
 */
public final class GzipRequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // 如果没有请求体或请求头已经包含Content-Encoding，则直接继续请求链
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }

        // Any exception raised while building or proceeding with the gzipped request falls back to
        // sending the original uncompressed request. This includes errors thrown while the
        // compressed body is written during proceed.
        try {
            // 创建一个新的请求构建器，将原始请求的方法和体复制到新构建器中
            Request.Builder gzippedRequest = originalRequest.newBuilder();
            // 压缩请求体
            gzippedRequest.method(originalRequest.method(), new GzipRequestBody(originalRequest.body()));
            // 告知服务端请求体为Gzip格式
            gzippedRequest.header("Content-Encoding", "gzip");

            // 继续处理请求链
            return chain.proceed(gzippedRequest.build());
        } catch (Exception e) {
            // 如果Gzip压缩失败，则使用原始请求继续请求链
            LogUtils.d("GzipRequestInterceptor","gzip error: "+e.getMessage());
            return chain.proceed(originalRequest);
        }
    }
}
