/*
 * Downloads the first 1,048,576 bytes (1 MiB) of an ad media URL into the shared SimpleCache in
 * the background, so playback can start from cache. preloadAd rejects empty URLs and URLs already
 * in flight, which are recorded in a synchronized set, then hands the work to a two-thread pool.
 * doPreload checks how much of that range is cached and fetches the rest through a
 * CacheDataSource. It removes the URL from the set on every exit path. The singleton holds no
 * state; all work goes through static members.
 */
package com.vivo.ad.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.google.android.exoplayer3.upstream.DataSpec;
import com.vivo.google.android.exoplayer3.upstream.cache.CacheDataSource;
import com.vivo.google.android.exoplayer3.upstream.cache.CacheUtil;
import com.vivo.google.android.exoplayer3.upstream.cache.SimpleCache;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.SettingsManager;
import com.vivo.mobilead.util.ThrowableUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class PreloadManager {

    private static final String TAG = "ExoPreloadManager";
    private static final Set<String> loadingUrls;
    private static final ExecutorService executor;
    private PreloadManager(){

    }

    public static PreloadManager getInstance(){
        return InstanceHolder.getInstance();
    }

    public static void preload(Context context, String url){
        doPreload(context, url);
    }

    static {
        // Synchronized because callers of preloadAd and the two worker threads add and remove
        // entries concurrently.
        loadingUrls = Collections.synchronizedSet(new HashSet());
        // At most two preloads run at once; further ones wait in the pool's queue.
        executor = Executors.newFixedThreadPool(2);
    }

    public static void preloadAd(final Context context, final String url) {
        VADLog.d(TAG, "开始预加载广告");
        if (TextUtils.isEmpty(url)) {
            VOpenLog.d(TAG, "url empty");
            return;
        }
        // add returns false for a URL already in flight; the entry is removed when doPreload ends,
        // so the URL can be preloaded again later.
        if(!loadingUrls.add(url)){
            VOpenLog.d(TAG, "url added");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PreloadManager.preload(context, url);
            }
        });
    }

    private static void doPreload(Context context, String url) {
        try {
            String msg;
            SimpleCache simpleCache = CacheDataSourceFactory.getCache(context);
            // Null only when context is null and no cache has been created yet.
            if (simpleCache == null) {
                msg = "开始预加载广告:cache为null";
            } else {
                String userAgent = SettingsManager.getInstance().getUserAgent();
                if (TextUtils.isEmpty(userAgent)) {
                    userAgent = "vivo_adsdk";
                }
                CacheDataSource dataSource = (CacheDataSource) new CacheDataSourceFactory(context, userAgent).createDataSource();
                // Requests bytes from offset 0 with length 1,048,576; the null key means the cache
                // key is derived from the URI.
                DataSpec dataSpec = new DataSpec(Uri.parse(url), 0, 1048576, null);
                CacheUtil.CachingCounters cachingCounters = new CacheUtil.CachingCounters();
                VADLog.d(TAG, "开始预加载广告:查询缓存情况");
                // Fills the counters with how many bytes of that range are already cached, without
                // touching the network.
                CacheUtil.getCached(dataSpec, simpleCache,
                        cachingCounters);
                // If 600,000 bytes are cached, the branch below downloads the remaining 448,576.
                if (cachingCounters.alreadyCachedBytes >= 1048576) {
                    msg = "开始预加载广告:已经缓存";
                } else {
                    AtomicBoolean cancel = new AtomicBoolean(false);
                    VADLog.d(TAG, "开始预加载广告:开始缓存");
                    // Copies through an 8,192-byte buffer with no priority manager; the cancel
                    // flag is never set, so it runs to the end of the range. The final true lets a
                    // stream shorter than the range raise an exception, which the catch below
                    // logs.
                    CacheUtil.cache(dataSpec, simpleCache, dataSource, new byte[8192], null, 0, cachingCounters, cancel,
                            true);
                    msg = "开始预加载广告:结束";
                }
            }
            VADLog.d(TAG, msg);
        } catch (Throwable e) {
            try {
                VADLog.d(TAG, "e:" + ThrowableUtils.getStackTraceString(e));
            } catch (Throwable th) {
                // If logging itself fails, the URL is removed before rethrowing, so it does not
                // block future preloads.
                loadingUrls.remove(url);
                throw th;
            }
        }
        loadingUrls.remove(url);
    }

    public static class InstanceHolder {

        /**
         * Holder class, so the instance is created on the first getInstance call.
         */
        private static final PreloadManager INSTANCE = new PreloadManager();

        public static PreloadManager getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }
}
