package null_;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 设置响应缓存头信息的拦截器
 *
 */
public final class CacheControlInterceptor implements Interceptor {
    public static CacheControlInterceptor instance;
    // 缓存的有效时间（秒），为0时不返回max-age
    public int maxAgeSeconds;

    /**
     * Lazily creates one shared instance, checking again under the class lock so that two racing
     * threads do not both construct it.
     */
    public static CacheControlInterceptor getInstance() {
        if (instance == null) {
            synchronized (CacheControlInterceptor.class) {
                if (instance == null) {
                    instance = new CacheControlInterceptor();
                }
            }
        }
        return instance;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Response originalResponse = chain.proceed(chain.request().newBuilder().build());
        // For example, maxAgeSeconds 60 makes this response carry public, max-age=60.
        if (maxAgeSeconds != 0) {
            //设置缓存时间
            String cacheControl = "public, max-age=" + maxAgeSeconds;
            Response rightResponse = originalResponse.newBuilder().header("Cache-Control", cacheControl).removeHeader("Pragma").build();
            //重置缓存时间
            this.maxAgeSeconds = 0;
            return rightResponse;
        } else {
            //不缓存
            return originalResponse.newBuilder().header("Cache-Control", "no-cache").removeHeader("Pragma").build();
        }
    }
}
