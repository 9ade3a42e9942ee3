/*
 * Holds the two fixed-size thread pools that run ad cache loads, built once when the holder class
 * is first used through getInstance. Both sizes are read from AdConfigData in the constructor, so
 * the config must be loaded before the first getInstance call. initCachePool hands tasks to
 * WaitRejectHandler once its 250-slot queue is full, while fullCachePool drops the oldest queued
 * task once its 300-slot queue is full.
 */
package com.meltezo.adv2.model.cache;

import com.meltezo.adv2.config.AdConfigData;

import creator.V2Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdCachePool {
    public  ThreadPoolExecutor fullCachePool;
    public  ThreadPoolExecutor initCachePool;

    public static final class AdCachePoolHolder {
        /**
         * The JVM runs this initializer once, on first access to the holder.
         */
        static final AdCachePool adCachePool = new AdCachePool();

        private AdCachePoolHolder() {
        }
    }

    private AdCachePool() {
        int threadNum = AdConfigData.getInstance().getConfig().initNum;
        V2Log.log("adSdk thread initNum:" + threadNum);
        if (initCachePool == null) {
            // Core and maximum sizes are equal, so the pool stays at threadNum threads and the
            // 3-second keep-alive never trims any.
            initCachePool = new ThreadPoolExecutor(threadNum, threadNum, 3, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(250),
                    new WaitRejectHandler());
        }
        if (fullCachePool == null) {
            fullCachePool = networkExecutor();
        }
    }

    public static AdCachePool getInstance() {
        return AdCachePoolHolder.adCachePool;
    }

    private static ThreadPoolExecutor networkExecutor() {
        int threadNum = AdConfigData.getInstance().getConfig().fullTnum;
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                threadNum,
                threadNum,
                3, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(300),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "fullNum");
                    }
                },
                new ThreadPoolExecutor.DiscardOldestPolicy());
        return executor;
    }
}
