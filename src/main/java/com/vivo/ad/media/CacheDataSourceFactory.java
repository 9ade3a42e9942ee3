/*
 * Builds ExoPlayer data sources that read media through one process-wide SimpleCache and fall back
 * to an HTTP-backed upstream on misses. The constructor fixes the upstream chain around a shared
 * bandwidth meter. Each createDataSource call pairs that chain with the lazily created cache, a
 * file reader and a cache sink. getCache builds the cache once under double-checked locking. It
 * uses external storage with a larger size cap only when storage access is granted and a setting
 * enables it, and the app cache directory otherwise.
 */
package com.vivo.ad.media;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.vivo.google.android.exoplayer3.upstream.DataSource;
import com.vivo.google.android.exoplayer3.upstream.DefaultBandwidthMeter;
import com.vivo.google.android.exoplayer3.upstream.DefaultDataSourceFactory;
import com.vivo.google.android.exoplayer3.upstream.DefaultHttpDataSourceFactory;
import com.vivo.google.android.exoplayer3.upstream.FileDataSource;
import com.vivo.google.android.exoplayer3.upstream.cache.CacheDataSink;
import com.vivo.google.android.exoplayer3.upstream.cache.CacheDataSource;
import com.vivo.google.android.exoplayer3.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.vivo.google.android.exoplayer3.upstream.cache.SimpleCache;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.SettingsManager;
import com.vivo.mobilead.util.ThrowableUtils;

import java.io.File;

public class CacheDataSourceFactory implements DataSource.Factory {

    private static final String TAG = "NewCacheDataSourceFactory";
    private static final Object lock = new Object();
    private final Context appContext;
    private final DefaultDataSourceFactory upstreamFactory;
    /**
     * Volatile so the unsynchronized first check in getCache sees a fully constructed cache
     * published by another thread.
     */
    private static volatile SimpleCache instance;

    public CacheDataSourceFactory(Context context, String userAgent) {
        // The application context is kept so the factory never holds a shorter-lived Activity
        // context.
        appContext = context.getApplicationContext();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        upstreamFactory =
                new DefaultDataSourceFactory(
                        appContext,
                        bandwidthMeter,
                        new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
    }

    @Override
    public DataSource createDataSource() {
        SimpleCache cache = getCache(appContext);
        return new CacheDataSource(
                cache,
                upstreamFactory.createDataSource(),
                new FileDataSource(),
                new CacheDataSink(cache, 3 << 20),
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
                null);
    }

    /**
     * Returns null only when no cache exists yet and context is null; once created, the context
     * argument is ignored.
     */
    public static SimpleCache getCache(Context context) {
        if (instance != null) {
            return instance;
        }
        if (context == null) {
            return null;
        }
        synchronized (lock) {
            // Second check inside the lock, because another thread may have created the cache
            // while this one waited.
            if (instance != null) {
                return instance;
            }
            File cacheFile;
            File dir = null;
            LeastRecentlyUsedCacheEvictor evictor;
            int sdkInt = Build.VERSION.SDK_INT;
            boolean permission = false;
            if (context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                permission = true;
            }
            // From API 30 (R) external use needs all-files access, and below it both runtime
            // permissions; either way the SDK setting must also allow it.
            boolean useExternal = (sdkInt >= Build.VERSION_CODES.R ? Environment.isExternalStorageManager() : permission) &&
                    SettingsManager.getInstance().isExternalCacheEnabled();
            try {
                if (useExternal) {
                    dir = Environment.getExternalStorageDirectory();
                    cacheFile = new File(dir, "vvvmedia");
                    // 300 << 20 = 314,572,800 bytes (300 MiB) before least-recently-used spans are
                    // evicted.
                    evictor = new LeastRecentlyUsedCacheEvictor(300 << 20);
                } else {
                    cacheFile = new File(context.getCacheDir(), "vvvmedia");
                    // 100 << 20 = 104,857,600 bytes (100 MiB) in the app cache directory.
                    evictor = new LeastRecentlyUsedCacheEvictor(100 << 20);
                }
            } catch (Exception e) {
                // If resolving external storage throws, the internal directory and the smaller cap
                // are used instead.
                cacheFile = new File(context.getCacheDir(), "vvvmedia");
                evictor = new LeastRecentlyUsedCacheEvictor(100 << 20);
                VADLog.e(TAG, "getCache fail:" + ThrowableUtils.getStackTraceString(e));
            }
            instance = new SimpleCache(cacheFile, evictor);
            return instance;
        }
    }

}
