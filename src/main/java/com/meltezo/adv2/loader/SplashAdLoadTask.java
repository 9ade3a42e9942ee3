/*
 * Runs fallback splash ad requests for one screen and hands a single result to the caller's
 * callback. The constructor groups ad ids by a normalized type, and start() splits each group in
 * half, running one SplashAdLoader per half from its own thread. Every loader reports to the
 * shared adCallBack, whose handling runs on the UI thread. A success from an id in the max-price
 * list is delivered at once; otherwise the highest-ranked loaded ad is held while ids ranked after
 * it are awaited. Every delivery path checks callBack first and then nulls it, marking the result
 * as delivered.
 */
package com.meltezo.adv2.loader;

import creator.AdEntityCache;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.DCall;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdEntity;

import creator.V2Log;

import decode.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SplashAdLoadTask {

    private Activity activity;
    /**
     * Caller's callback; null after delivery, so late loader results and the timeout message do
     * nothing.
     */
    private AdCallBack<CAdSplashData> callBack;
    /**
     * Created in start() before any loader thread and passed to each SplashAdLoader as its result
     * callback.
     */
    private AdCallBack adCallBack;

    private AdEntity entity;
    /**
     * Copy of allLst in its given order; an id's index here is its rank, and a higher index
     * replaces a held ad.
     */
    private List<Integer> defaultIds;
    private CAdSplashData cAdSplashData;
    /**
     * Normalized ad type mapped to the ids of that type, kept in allLst order.
     */
    private Map<Integer, List<Integer>> typeMaps;
    private List<SplashAdLoader> loaders;
    private BaseAdRequestConfig baseAdRequestConfig;
    private List<Integer> taskIds;
    /**
     * Counts onAdFail reports from loaders; with two loaders per type, reaching 2 * allCount means
     * every loader gave up.
     */
    private int loadFailCount;
    /**
     * Number of distinct normalized types, not number of ids.
     */
    private int allCount;
    private Handler handler;
    /**
     * Ids ranked after the held ad that had not failed when the wait began; null until the first
     * ad is held.
     */
    private List<Integer> waitList;
    /**
     * Set when the first ad is held so the 1-second wait is started once; it is never reset.
     */
    private boolean isWait;
    private long waitTime;
    /**
     * Ids from maxLst; a success from any of them is delivered without waiting.
     */
    private List<Integer> maxPriceLst;
    /**
     * Ids reported through failCall, appended on the loader's callback thread before the hop to
     * the UI thread.
     */
    private List<Integer> failedList;

    /**
     * Index in defaultIds of the held ad; -1 lets the first listed id be accepted, while an id
     * missing from defaultIds (indexOf -1) never is.
     */
    private int lastIndex = -1;

    private long startTime = System.currentTimeMillis();

    public SplashAdLoadTask(Activity activity,
                            BaseAdRequestConfig baseAdRequestConfig,
                            AdEntity entity,
                            AdCallBack<CAdSplashData> callBack,
                            HashMap<String, List<Integer>> typeIds
    ) {
        this.activity = activity;
        this.baseAdRequestConfig = baseAdRequestConfig;
        this.callBack = callBack;
        this.entity = entity;
        typeMaps = new HashMap<>();
        // typeIds must contain allLst, since the loop below iterates it directly.
        List<Integer> all = typeIds.get("allLst");
        maxPriceLst = typeIds.get("maxLst");
        for (int adId : all) {
            // findAdInfo must give a result for every id, since .type is read without a check.
            int adType = AdEntityCache.getInstance().findAdInfo(entity, adId).type;
            // Example: type 1234567 becomes 1234567 / 100 = 12345, then 12345 / 10 = 1234; type
            // 20001 becomes 2000; type 500 is unchanged.
            if (adType > 100000) {
                adType = adType / 100;
            }

            if (adType > 10000) {
                adType = adType / 10;
            }

            if (typeMaps.containsKey(adType)) {
                typeMaps.get(adType).add(adId);
            } else {
                List<Integer> integerList = new ArrayList<>();
                integerList.add(adId);
                typeMaps.put(adType, integerList);
            }
        }

        allCount = typeMaps.keySet().size();
        defaultIds = new ArrayList<>();
        defaultIds.addAll(all);
        taskIds = new ArrayList<>();
        taskIds.addAll(all);
        failedList = new ArrayList<>();

        // The 5-second timeout starts at construction, not at start(), so any delay before start()
        // counts against it.
        initHandler();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 5000);//5秒超时
        }
    }

    private void initHandler() {
        // Handler(Callback) binds to the looper of the thread running the constructor; message 0
        // ends the wait for a better ad, message 1 is the overall timeout.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Sent only from onAdLoad after cAdSplashData is set, so it is non-null here;
                    // delivering also releases every loader so their pending replies are ignored.
                    case 0:
                        if (callBack != null) {
                            V2Log.log("adSdk **** last adType：" + cAdSplashData.getConfig().getAdType() + "    adId: " + cAdSplashData.getConfig().getAdid());
                            hitFinishSuccess(cAdSplashData, false);
                            callBack.onAdLoad(cAdSplashData);
                            callBack = null;
                            if (ListUtils.isNotEmpty(loaders)) {
                                for (SplashAdLoader loader : loaders) {
                                    loader.release();
                                }
                            }
                        }
                        break;
                    // Timeout: delivers the held ad if there is one, otherwise reports the failure
                    // timeout.
                    case 1:
                        if (null != callBack) {
                            if (cAdSplashData != null) {
                                V2Log.log("adSdk **** 开屏请求超时 使用已请求成功广告");
                                hitFinishSuccess(cAdSplashData, false);
                                callBack.onAdLoad(cAdSplashData);
                            } else {
                                V2Log.log("adSdk **** 开屏请求超时");
                                hitFinishFail("timeout");
                                callBack.onAdFail("timeout");
                            }
                            callBack = null;
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets Handler.handleMessage run as well.
                return false;
            }
        });
    }

    private void hitFinishFail(String msg) {
    }

    private void hitFinishSuccess(CAdSplashData cAdSplashData, boolean isDbdz) {
    }

    /**
     * The two threads per type add to loaders concurrently, while the UI thread walks the list. A
     * loader added after the result was delivered is released and so loads nothing.
     */
    private synchronized void startLoader(SplashAdLoader loader) {
        loaders.add(loader);
        if (callBack == null) {
            loader.release();
        }
        loader.load();
    }

    public void start() {
        V2Log.log("adSdk **** 从第三方请求开屏广告");
        adCallBack = new AdCallBack<CAdSplashData>() {

            @Override
            public void onAdLoad(final CAdSplashData cAdSplashData) {
                V2Log.log("adSdk **** 广告加载成功：" + cAdSplashData.getAdType());
                if (activity == null) {
                    return;
                }
                V2Log.log("adSdk **** 打底广告请求成功: " + cAdSplashData.getConfig().getAdid() + "");
                // lastIndex, waitList, isWait and cAdSplashData are changed only inside this
                // UI-thread runnable.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A max-price id wins outright, skipping the ranking and the wait, and
                        // releases every loader.
                        if (maxPriceLst.contains(cAdSplashData.getConfig().getAdid())) {
                            //最高价广告
                            if (callBack != null) {
                                hitFinishSuccess(cAdSplashData, true);
                                callBack.onAdLoad(cAdSplashData);
                                callBack = null;
                                if (ListUtils.isNotEmpty(loaders)) {
                                    for (SplashAdLoader loader : loaders) {
                                        loader.release();
                                    }
                                }
                            }
                        } else {
                            // Example: defaultIds [10, 20, 30, 40]; 20 loads first, so lastIndex
                            // goes from -1 to 1 and 20 is held with waitList [30, 40]. If 30 loads
                            // next, index 2 > 1 and it replaces 20; if 10 loads later, index 0 is
                            // not above 2 and it is ignored.
                            if (defaultIds.indexOf(cAdSplashData.getConfig().getAdid()) > lastIndex) {
                                lastIndex = defaultIds.indexOf(cAdSplashData.getConfig().getAdid());
                                V2Log.log("adSdk **** adId：" + cAdSplashData.getConfig().getAdid() + "  lastIndex:" + lastIndex);
                                SplashAdLoadTask.this.cAdSplashData = cAdSplashData;
                                // Once a wait list exists, a newly held id is taken off it because
                                // it no longer needs to be awaited.
                                if (waitList != null) {
                                    waitList.remove(Integer.valueOf(cAdSplashData.getConfig().getAdid()));
                                    V2Log.log("adSdk **** remove waitList:" + waitList.toString());
                                }

                                // Runs once: later, better ads only replace cAdSplashData and
                                // never rebuild the wait list or restart the timer.
                                if (handler != null && !isWait) {
                                    V2Log.log("adSdk **** 等待高价值开屏");
                                    isWait = true;
                                    if (waitList == null) {
                                        waitList = new ArrayList<Integer>();
                                    }
                                    V2Log.log("adSdk **** defaultIds:" + defaultIds.toString());
                                    int size = defaultIds.size();
                                    for (int i = lastIndex + 1; i < size; i++) {
                                        V2Log.log("adSdk **** 遍历查找是否失败：" + defaultIds.get(i));
                                        if (!failedList.contains(defaultIds.get(i))) {
                                            waitList.add(defaultIds.get(i));
                                        }
                                    }
                                    V2Log.log("adSdk **** all waitList:" + waitList.toString());
                                    waitTime = System.currentTimeMillis();
                                    // With nothing left to await, the ad is delivered at once;
                                    // otherwise the held (possibly replaced) ad goes out after 1
                                    // second via message 0.
                                    if (waitList.isEmpty()) {
                                        handler.sendEmptyMessage(0);
                                    } else {
                                        handler.sendEmptyMessageDelayed(0, 1000);
                                    }
                                }
                            }
                        }

                    }
                });
            }

            @Override
            public void onAdFail(final String str) {
                V2Log.log("adSdk **** onAdFail：" + str);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadFailCount++;
                        // Example: 3 types give 6 loaders, so the 6th onAdFail fails the request;
                        // a type with one id gives an empty first half whose loader fails at once
                        // and still counts.
                        if (loadFailCount >= allCount * 2 && callBack != null) {
                            V2Log.log("adSdk **** 打底广告全部失败");
                            hitFinishFail("打底广告全部失败");
                            callBack.onAdFail("打底广告全部失败");
                            callBack = null;
                        }
                    }
                });
            }
        };

        DCall<Integer> failCall = new DCall<Integer>() {
            @Override
            public void back(Integer id) {
                V2Log.log("adSdk **** ad failedList：" + failedList.toString());
                // Recorded before the UI hop so that a wait list built afterwards skips this id.
                failedList.add(id);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // id is an Integer, so remove(Object) drops that id value rather than the
                        // element at that index; the same holds for waitList.remove below.
                        taskIds.remove(id);
                        if (waitList != null && isWait) { //已请求成功非高价值
                            waitList.remove(id);
                            V2Log.log("adSdk **** waitList：" + waitList.toString());
                            // When every awaited id has failed, the held ad is delivered without
                            // waiting; message 0 then finds callBack null and does nothing.
                            if (waitList.size() == 0) {
                                V2Log.log("adSdk **** 等待高价开屏失败");
                                if (cAdSplashData != null && callBack != null) {
                                    hitFinishSuccess(cAdSplashData, false);
                                    callBack.onAdLoad(cAdSplashData);
                                    callBack = null;
                                }
                            }
                        }
                    }
                });
            }
        };

        // Created before any loader thread starts, so startLoader always has a list to add to.
        loaders = new CopyOnWriteArrayList<>();
        if (typeMaps == null || (typeMaps != null && typeMaps.keySet().size() == 0)) {
            if (callBack != null) {
                V2Log.log("adSdk **** 打底广告为空");
                hitFinishFail("打底广告为空");
                callBack.onAdFail("打底广告为空");
                callBack = null;
            }
            return;
        }
        for (final int type : typeMaps.keySet()) {
            final List<Integer> ids = typeMaps.get(type);
            if (ListUtils.isEmpty(ids)) {
                continue;
            }
            // Example: 5 ids give half 2, so one loader tries indexes 0 and 1 and the other tries
            // indexes 2 to 4, each in order.
            final int half = ids.size() / 2;
            Thread thread1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Copied because release() clears its list, and clearing a subList view would
                    // also remove ids from the list in typeMaps.
                    List<Integer> type1 = new ArrayList<>();
                    type1.addAll(ids.subList(0, half));
                    V2Log.log("adSdk **** type1：" + type1.toString());
                    SplashAdLoader loader = new SplashAdLoader(activity, adCallBack, entity, type1, baseAdRequestConfig, false);
                    loader.setFailCall(failCall);
                    startLoader(loader);

                }
            });
            thread1.start();

            Thread thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Integer> type2 = new ArrayList<>();
                    type2.addAll(ids.subList(half, ids.size()));
                    V2Log.log("adSdk **** type2：" + type2);
                    SplashAdLoader loader = new SplashAdLoader(activity, adCallBack, entity, type2, baseAdRequestConfig, false);
                    loader.setFailCall(failCall);
                    startLoader(loader);
                }
            });

            thread2.start();

        }
    }
}
