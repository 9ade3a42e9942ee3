/*
 * Keeps prefetched bidding ads in two lists, one for reward video and one for full-screen video,
 * and chooses between them and the waterfall cache when an ad is shown. toGetGdtCache either
 * answers a caller from the cache or sends one request per eligible bid config through
 * BiddingServiceDispatcher. It counts the answers down so the caller gets the first success, or
 * one failure once every request has failed. With no caller, each success is stored through
 * addTTVideo. getMaxEcpmVideo purges expired entries, compares the waterfall cache's best ad with
 * the best bid ad, delivers the winner and puts the loser back in its own cache. Win and loss
 * notices go to each network's response service, and every call works on the same singleton's
 * lists.
 */
package com.meltezo.adv2.model.cache.bidding;

import deploy.JsonUtils;

import decode.ActivityUtils;

import custom.AdHitReporter;

import create.AdTypeSkipManager;

import create.AdSkipRuleManager;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.loader.AdVersionService;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.AdCachePointer;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.cache.bidding.ali.AliBidReqService;
import com.meltezo.adv2.model.cache.bidding.gdt.GDTRspService;
import com.meltezo.adv2.model.cache.bidding.gdt.GdtLoseType;
import com.meltezo.adv2.model.cache.bidding.ks.KSRspService;
import com.meltezo.adv2.model.cache.bidding.oppo.OppoBidReqService;
import com.meltezo.adv2.model.cache.bidding.sig.SegmbRspService;
import com.meltezo.adv2.model.cache.bidding.tt.TTLoseType;
import com.meltezo.adv2.model.cache.bidding.tt.TTRspService;
import com.meltezo.adv2.model.cache.bidding.vivo.VVRspService;
import com.meltezo.base.sdk.ad.api.AdType;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BidConfigObj;

import cookie.AdTypes;






import default_.AdConstants;

import delete.AdSession;

import creator.V2Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * There is one shared instance, reached through InnerHolder. CopyOnWriteArrayList lets the lists
 * be changed while another caller iterates, because each iterator sees a snapshot.
 */
public class BiddingCacheService {

    /**
     * Reward-video bid ads, filled by addTTVideo and taken out by getMaxEcpmData. The field is
     * public, so other classes can read or change it directly.
     */
    public final List<CAdVideoData> bidDataList = new CopyOnWriteArrayList<>();
    /**
     * Full-screen bid ads, served through toGetGdtCache with isFull true. getMaxEcpmVideo picks
     * only from the reward list; this list is only purged there.
     */
    private final List<CAdVideoData> fullDataList = new CopyOnWriteArrayList<>();
    /**
     * Set to true when the countdown of a fan-out reaches zero; it is not set back to false in
     * this class.
     */
    private final AtomicBoolean isFirstFinish = new AtomicBoolean(false);
    /**
     * Read once when the single instance is built, so a config loaded later does not change it. It
     * is the age limit, in milliseconds since createTime, for entries that are not csj.
     */
    private final Long gdtTimeOut = AdConfigData.getInstance().getConfig().bidCacheTimeOut;
    /**
     * The age limit for csj entries, also read once when the instance is built.
     */
    private final Long ttTimeOut = AdConfigData.getInstance().getConfig().ttTimeOut;

    private BiddingCacheService() {

    }

    /**
     * The result is the list's size before minus its size after, for example 5 entries with 2 csj
     * ads gives 2. Keys other than the four listed match nothing. A null type throws inside the
     * switch; the exception is caught and the size difference is still returned.
     */
    private int removeBidVideoByType(@NonNull List<CAdVideoData> originList, String type) {
        // An empty list returns 0 without evaluating the type.
        if (originList.isEmpty()) return 0;
        int originSize = originList.size();
        try {
            originList.removeIf(cAdVideoData -> {
                switch (type) {
                    case "csj":
                        return AdTypes.isCsjType(cAdVideoData);
                    case "baidu":
                        return AdTypes.isBaidu(cAdVideoData);
                    case "gdt":
                        return AdTypes.hasGdtBidAdm(cAdVideoData);
                    case "ks":
                        return AdTypes.isKs(cAdVideoData);
                }
                return false;
            });
        } catch (Exception e) {
            if (AdConstants.isDebug) {
                e.printStackTrace();
            }
        }
        return originSize - originList.size();
    }

    /**
     * Sums both lists. For example "ks" with 2 reward entries and 1 full entry returns 3. No loss
     * notices are sent for entries dropped here.
     */
    public int removeBidVideoByType(String type) {
        return removeBidVideoByType(bidDataList, type) + removeBidVideoByType(fullDataList, type);
    }

    /**
     * A caller is answered from the cache when possible; otherwise requests go out and the caller
     * gets at most one answer. With a null callBack this is a background prefetch: every config
     * passing isCanReq is requested, and each success goes into the matching list. With a caller,
     * only configs with lowReq 1 are requested.
     */
    public void toGetGdtCache(CacheEventType cacheEventType, boolean isFull,
                              AdCallBack<CAdVideoData> callBack) {
        V2Log.log("adSdk 开始拉取bidding广告 isFull=" + isFull + " cacheEventType=" + cacheEventType.getValue());
        // Both switches must pass: isBidCache must equal 1, and the event's value must be in
        // bidLoadTypeList.
        if (AdConfigData.getInstance().getConfig().isBidCache != 1 ||
                !AdConfigData.getInstance().getConfig().bidLoadTypeList.contains(cacheEventType.getValue())) {
            // A waiting caller is answered: no bidding is one.
            if (null != callBack) callBack.onAdFail("bidding off");
            return;
        }
        // The start time is handed to the dispatcher with every request of this fan-out.
        long curRequestTime = System.currentTimeMillis();
        if (null != callBack) {
            // Only a waiting caller is served from the cache. A background prefetch always goes on
            // to fresh requests.
            List<CAdVideoData> list = isFull ? fullDataList : bidDataList;
            if (null != list && !list.isEmpty()) {
                // getMaxEcpmData takes the picked ad out of its list, so one cached ad is never
                // handed out twice.
                CAdVideoData maxEcpmData = getMaxEcpmData(isFull, null);
                // Every entry may have been dropped as invalid; the flow then falls through to a
                // fresh request.
                if (null != maxEcpmData) {
                    callBack.onAdLoad(maxEcpmData);
                    return;
                }
            }
        }
        List<BidConfigObj> bidConfigList = getEcpmBidCfg();
        if (null == bidConfigList || bidConfigList.isEmpty()) {
            // With no caller, an empty config list ends the call quietly, without asking for a
            // version reload.
            if (null == callBack) {
                return;
            }
            callBack.onAdFail("无bidConfigObj");
            V2Log.log("adSdk 拉取bidding广告拉取错误 无配置bid广告位");
            AdVersionService.reloadVersion(true);
            return;
        }
        //没有缓存则重新拉取
        bidConfigList = getEcpmBidCfg();
        // The countdown starts at the number of configs getFsize expects to answer. Every load or
        // failure takes one off.
        final AtomicInteger finishSize = new AtomicInteger(getFsize(isFull, bidConfigList, callBack));
        // With no caller a zero count does not stop the call, and the loop below still runs.
        if (finishSize.get() <= 0 && null != callBack) {
            callBack.onAdFail("无可请求bid广告位");
            return;
        }
        // Marks the caller as answered, so that a later success or the final failure is not
        // delivered a second time.
        final AtomicBoolean isCallAmic = new AtomicBoolean(false);
        long loadTime = System.currentTimeMillis();
        AdCallBack<CAdVideoData> adCallBack = new AdCallBack<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData videoObject) {
                AdHitReporter.incrementReqOkCount();
                try {
                    // The ad is marked cached for storage. An ad handed straight to the caller is
                    // set back to not cached before delivery.
                    videoObject.setCache(true);
                    setRealPrice(videoObject);
                    videoObject.setBiddingFlag(1);
                    V2Log.log("adSdk **** 激励视频bidding拉取对象成功开始缓存" +
                            " adType=" + videoObject.getAdType() +
                            " getOriginalEcpm=" + videoObject.getConfig().getOriginalEcpm() +
                            " posId：" + videoObject.getConfig().getPosId());
                } catch (Exception e) {
                    V2Log.log("adSdk biderror " + e);
                }
                // Example: with 3 requests, answers fail, load, fail bring the count to 2, 1, 0,
                // and the third answer sets isFirstFinish.
                if (finishSize.addAndGet(-1) <= 0) {
                    isFirstFinish.set(true);
                }
                if (null != callBack) {
                    // The first success goes to the caller. Later successes from the same fan-out
                    // are neither delivered nor cached, because addTTVideo runs only when there is
                    // no caller.
                    if (!isCallAmic.get()) {
                        V2Log.log("adSdk bidding 回调成功" + " " + isCallAmic.get());
                        isCallAmic.getAndSet(true);
                        videoObject.setCache(false);
                        callBack.onAdLoad(videoObject);
                    }
                } else {
                    // addTTVideo may still drop the ad, as a duplicate, as a lower bid, or when
                    // pushAble refuses it.
                    addTTVideo(videoObject, isFull);
                    V2Log.log("adSdk bidding cache size is " + bidDataList.size()+"@"+ JsonUtils.toJson(bidDataList));
                }
            }

            @Override
            public void onAdFail(String msg) {
                V2Log.log("adSdk **** bidding 加载失败：" + msg);
                // Failures are counted with incrementReqCount and successes with
                // incrementReqOkCount.
                AdHitReporter.incrementReqCount();
                int addAndGet = finishSize.addAndGet(-1);
                if (addAndGet <= 0) {
                    isFirstFinish.set(true);
                }
                // The caller fails only on the last answer and only if nothing loaded. Example: 3
                // requests where 2 fail and 1 loads yield a success; 3 failures deliver the last
                // failure's message.
                if (addAndGet <= 0 && null != callBack) {
                    if (!isCallAmic.get()) {
                        callBack.onAdFail("" + msg);
                        isCallAmic.set(true);
                    }
                }
            }
        };
        for (BidConfigObj bidConfigObj : bidConfigList) {
            // This filter must match getFsize, or the countdown would end early or never reach
            // zero. isCanReq holds back a posId that has a recent cached entry, and a config with
            // a null adType is skipped in both places.
            if ((null == callBack || bidConfigObj.getLowReq() == 1) && isCanReq(bidConfigObj)) {
                Integer adType = bidConfigObj.getAdType();
                if (null == adType) {
                    continue;
                }
                // The top activity is read again for each request.
                Activity curActivity = ActivityUtils.getTopActivity();
                BiddingServiceDispatcher.getInstance().sendVideoReward(isFull, adType, bidConfigObj, curRequestTime, curActivity, adCallBack);
            }
        }
        V2Log.log("adSdk 拉取bidding广告完成 总计拉取 " + bidConfigList.size() + " 个");
    }

    /**
     * Works like the other overload, but a caller is required and each step is recorded on
     * adSession with a numeric mark. Because callBack is non-null, the null checks in the loop
     * filter and in getFsize are false, so only configs with lowReq 1 are requested.
     */
    public void toGetGdtCache(CacheEventType cacheEventType, boolean isFull, AdSession adSession,
                              @NonNull AdCallBack<CAdVideoData> callBack) {
        V2Log.log("adSdk 开始拉取bidding广告 isFull=" + isFull + " cacheEventType=" + cacheEventType.getValue());
        boolean isBidCache = AdConfigData.getInstance().getConfig().isBidCache == 1;
        boolean isCacheEventType = AdConfigData.getInstance().getConfig().bidLoadTypeList.contains(cacheEventType.getValue());
        if (!isBidCache || !isCacheEventType) {
            adSession.mark(2050, "isBidCache=" + isBidCache + ", isCacheEventType=" + isCacheEventType).commit();
            // The caller waits for an answer: no bidding is one.
            callBack.onAdFail("bidding off");
            return;
        }
        adSession.mark(2100, "isBidCache && isCacheEventType").commit();
        long curRequestTime = System.currentTimeMillis();
        List<CAdVideoData> list = isFull ? fullDataList : bidDataList;
        if (!list.isEmpty()) {
            CAdVideoData maxEcpmData = getMaxEcpmData(isFull, null);
            // An invalid pick has already been removed from the list by getMaxEcpmData, so it
            // falls through to a fresh request.
            if (null != maxEcpmData && maxEcpmData.isAdEntityValid()) {
                adSession.addStep("getMaxEcpmData(dfList.size=" + list.size() + ")")
                        .mark(2101, "getMaxEcpmData(onAdLoad)").commit();
                callBack.onAdLoad(maxEcpmData);
                return;
            }
        }
        adSession.addStep("getMaxEcpmData(dfList.size=0 or invalid)");
        List<BidConfigObj> bidConfigList = getEcpmBidCfg();
        if (null == bidConfigList || bidConfigList.isEmpty()) {
            // Only this first empty read asks AdVersionService to reload; the second empty read
            // below only fails.
            adSession.addStep("getEcpmBidCfg").mark(2201, "[1]getEcpmBidCfg==null,reload()").commit();
            callBack.onAdFail("无bidConfigObj");
            V2Log.log("adSdk 拉取bidding广告拉取错误 无配置bid广告位[1]");
            AdVersionService.reloadVersion(true);
            return;
        }
        // A list emptied since the first read ends the request with a failure.
        bidConfigList = getEcpmBidCfg();
        if (null == bidConfigList || bidConfigList.isEmpty()) {
            adSession.addStep("getEcpmBidCfg").mark(2202, "[2]getEcpmBidCfg==null,onAdFail()").commit();
            callBack.onAdFail("无bidConfigObj");
            V2Log.log("adSdk 2次拉取bidding广告拉取错误 无配置bid广告位[2]");
            return;
        }
        adSession.addStep("getEcpmBidCfg").mark(2300, "getEcpmBidCfg!=null").commit();
        final AtomicInteger finishSize = new AtomicInteger(getFsize(isFull, bidConfigList, callBack));
        if (finishSize.get() <= 0) {
            callBack.onAdFail("无可请求bid广告位");
            return;
        }
        final AtomicBoolean isCallAmic = new AtomicBoolean(false);
        long loadTime = System.currentTimeMillis();
        AdCallBack<CAdVideoData> adCallBack = new AdCallBack<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData videoObject) {
                // A loaded ad with no session of its own takes this request's session, so its
                // marks land with the request that fetched it.
                AdSession session = videoObject.getAdSession();
                if (null == session) {
                    session = adSession;
                    videoObject.setAdSession(session);
                }
                try {
                    videoObject.setCache(true);
                    setRealPrice(videoObject);
                    videoObject.setBiddingFlag(1);
                    V2Log.log("adSdk **** 激励视频bidding拉取对象成功开始缓存" +
                            " adType=" + videoObject.getAdType() +
                            " getOriginalEcpm=" + videoObject.getConfig().getOriginalEcpm() +
                            " posId：" + videoObject.getConfig().getPosId());
                } catch (Exception e) {
                    V2Log.log("adSdk biderror " + e);
                }
                if (finishSize.addAndGet(-1) <= 0) {
                    isFirstFinish.set(true);
                }
                // A later success only gets mark 2321. It is neither delivered nor cached.
                if (!isCallAmic.get()) {
                    session.addStep("onAdLoad").mark(2320, "onAdLoad(callback), isCallAmic=false").commit();
                    V2Log.log("adSdk bidding 回调成功" + " " + isCallAmic.get());
                    isCallAmic.getAndSet(true);
                    videoObject.setCache(false);
                    callBack.onAdLoad(videoObject);
                } else {
                    session.addStep("onAdLoad").mark(2321, "onAdLoad(not callback), isCallAmic=true").commit();
                }
            }

            @Override
            public void onAdFail(String msg) {
                V2Log.log("adSdk **** bidding 加载失败：" + msg);
                int addAndGet = finishSize.addAndGet(-1);
                if (addAndGet <= 0) {
                    isFirstFinish.set(true);
                }
                // A failure that is not the last answer, or that comes after a success, only gets
                // mark 2311.
                if (addAndGet <= 0 && !isCallAmic.get()) {
                    adSession.addStep("onAdFail").mark(2310, "onAdFail(callback), fail=" + msg).commit();
                    callBack.onAdFail(msg);
                    isCallAmic.set(true);
                } else {
                    adSession.addStep("onAdFail(not callback)").mark(2311, "onAdFail(not callback), fail=" + msg).commit();
                }
            }
        };
        for (BidConfigObj bidConfigObj : bidConfigList) {
            if ((null == callBack || bidConfigObj.getLowReq() == 1) && isCanReq(bidConfigObj)) {
                Integer adType = bidConfigObj.getAdType();
                if (null == adType) {
                    continue;
                }
                Activity curActivity = ActivityUtils.getTopActivity();
                BiddingServiceDispatcher.getInstance().sendVideoReward(isFull, adType, bidConfigObj, curRequestTime, curActivity, adCallBack);
            }
        }
        V2Log.log("adSdk 拉取bidding广告完成 总计拉取 " + bidConfigList.size() + " 个");
        adSession.addStep("pullBidding").mark(2330, "toGetGdtCache end, total=" + bidConfigList.size()).commit();
    }

    /**
     * Returns the one instance held by InnerHolder.
     */
    public static BiddingCacheService getInstance() {
        return BiddingCacheService.InnerHolder.getInstance();
    }

    /**
     * The JVM initializes InnerHolder once, on the first call to getInstance, and that builds
     * INSTANCE.
     */
    public static final class InnerHolder {
        private static final BiddingCacheService INSTANCE = new BiddingCacheService();

        private InnerHolder() {
        }

        public static BiddingCacheService getInstance() {
            return INSTANCE;
        }

    }

    /**
     * Only configs the request loop sends and whose adType starts with a prefix the dispatcher
     * sends are counted, and null adTypes are skipped. Example: adTypes 10831 and 1015 give 1 for
     * full and 2 for reward.
     */
    private int getFsize(boolean isFull, List<BidConfigObj> bidPos, @Nullable AdCallBack<CAdVideoData> callBack) {
        int i = 0;
        if (null == bidPos || bidPos.isEmpty()) {
            return i;
        }
        for (BidConfigObj obj : bidPos) {
            Integer adType = obj.getAdType();
            // This repeats the request loop's filter. A config counted here but not sent would
            // keep the countdown above zero.
            if (null == adType || !((null == callBack || obj.getLowReq() == 1) && isCanReq(obj))) {
                continue;
            }
            // Full-screen accepts only the prefixes 1083, 1084 and 1019. Reward accepts those
            // three plus its own prefixes.
            boolean allowed = isFull
                    ? isAdTypeStartsWith(adType, 1083) || isAdTypeStartsWith(adType, 1084) || isAdTypeStartsWith(adType, 1019)
                    : isAdTypeStartsWith(adType, 1015) || isAdTypeStartsWith(adType, 1018)
                    || isAdTypeStartsWith(adType, 1095) || isAdTypeStartsWith(adType, 10085)
                    || isAdTypeStartsWith(adType, 1083) || isAdTypeStartsWith(adType, 1084) || isAdTypeStartsWith(adType, 1019)
                    || isAdTypeStartsWith(adType, 1099) || isAdTypeStartsWith(adType, 1093) || isAdTypeStartsWith(adType, 1104)
                    || isAdTypeStartsWith(adType, 1400) || isAdTypeStartsWith(adType, 1500) || isAdTypeStartsWith(adType, 1289)
                    || isAdTypeStartsWith(adType, 1094);
            if (allowed) {
                i++;
            }
        }
        return i;
    }

    /**
     * Compares decimal strings. For target 1083, the values 1083, 10831 and 108399 match, and 1008
     * does not. A null adType becomes "null" and matches nothing.
     */
    private boolean isAdTypeStartsWith(Integer adType, @AdType int target) {
        try {
            String adTypeStr = String.valueOf(adType);
            String targetStr = String.valueOf(target);
            return adTypeStr.startsWith(targetStr);
        } catch (Exception e) {
            V2Log.log("[isAdTypeStartsWith]adSdk bidding error" + e);
        }
        return false;
    }

    /**
     * When waterfall bidding is on and some non-lowReq config has startEcpm above 0, only the
     * non-lowReq configs priced at or above the waterfall's best ecpm are returned. Otherwise the
     * whole configured list is returned, or an empty list when none is configured.
     */
    private List<BidConfigObj> getEcpmBidCfg() {
        List<BidConfigObj> bestEcpmList = null;
        if (AdConfigData.getInstance().getConfig().isWfBid && null != AdConfigData.getInstance().getConfig().gdtBidPos && !AdConfigData.getInstance().getConfig().gdtBidPos.isEmpty()) {
            if (!AdConfigData.getInstance().getConfig().gdtBidPos.isEmpty()) {
                boolean hasBidStartEcpm = false;
                for (BidConfigObj bidConfigObj : AdConfigData.getInstance().getConfig().gdtBidPos) {
                    // A single positive startEcpm on a non-lowReq config turns the filter on.
                    if (bidConfigObj.getLowReq() != 1 && bidConfigObj.getStartEcpm() > 0) {
                        hasBidStartEcpm = true;
                        break;
                    }
                }
                if (hasBidStartEcpm) {
                    double maxAdEcpm = AdCacheManagerV2.getInstance().getMaxEcpm();
                    // A waterfall best ecpm of 0 or below leaves the filter off.
                    if (maxAdEcpm > 0) {
                        List<BidConfigObj> filterEcpmList = new ArrayList<>();
                        for (BidConfigObj bidConfigObj : AdConfigData.getInstance().getConfig().gdtBidPos) {
                            if (bidConfigObj.getLowReq() == 1) continue;
                            // Example: with startEcpm values 50, 120 and 200 and a waterfall best
                            // of 100, the configs at 120 and 200 are kept. The filtered list holds
                            // no lowReq 1 config, so a waiting caller gets nothing to request from
                            // it.
                            if (bidConfigObj.getStartEcpm() < maxAdEcpm) {
                                continue;
                            }
                            filterEcpmList.add(bidConfigObj);
                        }
                        // If every config is filtered out, the whole configured list is used.
                        if (!filterEcpmList.isEmpty()) {
                            bestEcpmList = filterEcpmList;
                        }
                    }
                }
            }
        }
        if (null != bestEcpmList) {
            return bestEcpmList;
        }
        if (null == AdConfigData.getInstance().getConfig().gdtBidPos) {
            V2Log.log("adSdk bidding 当前配置为空");
            return new ArrayList<>();
        }
        // Returns the config's own list object, not a copy.
        return AdConfigData.getInstance().getConfig().gdtBidPos;
    }

    /**
     * Returns false when any cached entry in either list with the same posId (case ignored) is no
     * older than the reload interval.
     */
    private boolean isCanReq(BidConfigObj bidConfigObj) {
        String posId = bidConfigObj.getPosId();
        List<CAdVideoData> gdtPos = new ArrayList<>();
        gdtPos.addAll(bidDataList);
        gdtPos.addAll(fullDataList);
        // 加载间隔
        int fdc = AdConfigData.getInstance().getConfig().reqFre * 1000;
        for (CAdVideoData gdtExpressEntity : gdtPos) {
            if (posId.equalsIgnoreCase(gdtExpressEntity.getConfig().getPosId())) {
                long nt = System.currentTimeMillis();
                long dfTime = nt - gdtExpressEntity.getCreateTime();
                // An entry exactly fdc milliseconds old still blocks the request.
                if (dfTime <= fdc) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Adds a loaded bid ad to the matching list. csj ads with the same adid and key replace a
     * cached one of equal or lower ecpm. gdt ads with the same posId compete, and each loser gets
     * a loss notice. Other ads are added as they are, and any exception is logged.
     */
    private void addTTVideo(CAdVideoData videoObject, boolean isFull) {
        try {
            List<CAdVideoData> currList = isFull ? fullDataList : bidDataList;
            if (AdTypes.isCsjType(videoObject)) {
                boolean add = true;
                CAdVideoData cAdReward = null;
                // The new ad's key is resolved with "2" and compared with each cached csj ad's key
                // resolved with "1".
                String posCsj = AdTypes.resolveKey(videoObject, "2");
                try {
                    for (int i = 0; i < currList.size(); i++) {
                        if (!AdTypes.isCsjType(currList.get(i))) continue;
                        if (currList.get(i).getConfig().getAdid() != videoObject.getConfig().getAdid())
                            continue;
                        String isPosInt = AdTypes.resolveKey(currList.get(i), "1");
                        if (null != isPosInt && isPosInt.equalsIgnoreCase(posCsj)) {
                            V2Log.log("移除csj bidding 重复数据 " + JsonUtils.toJson(bidDataList));
                            // On a tie or a higher new ecpm, the existing ad is chosen for removal
                            // and the scan stops. A higher existing ecpm clears add, and the scan
                            // goes on.
                            if (currList.get(i).getConfig().getCoefEcpm() <= videoObject.getConfig().getCoefEcpm()) {
                                // 移除现有
                                cAdReward = currList.get(i);
                                V2Log.log("移除csj bidding 重复数据 " + i + " ecpm:" + currList.get(i).getConfig().getCoefEcpm()+ JsonUtils.toJson(bidDataList));
                                break;
                            } else {
                                add = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    V2Log.log("adSdk tt error" + e.getMessage());
                }
                // The removal happens after the loop, so indices stay fixed while the loop scans.
                if (null != cAdReward) {
                    currList.remove(cAdReward);
                }
                if (add) {
                    if (isFull) {
                        fullDataList.add(videoObject);
                    } else {
                        // Reward-list adds need AdCachePointer.pushAble. When it refuses, the
                        // method returns without adding; the full list has no such check.
                        if (!AdCachePointer.pushAble(videoObject)) {
                            return;
                        }
                        bidDataList.add(videoObject);
                    }
                    V2Log.log("adSdk add bidding 内存信息为：" + JsonUtils.toJson(bidDataList));
                }
            } else if (AdTypes.hasGdtBidAdm(videoObject)) {
                List<CAdVideoData> removeList = new ArrayList<>();
                boolean ecpm = true;
                for (int i = 0; i < currList.size(); i++) {
                    if (!AdTypes.hasGdtBidAdm(currList.get(i)) || !videoObject.getConfig().getPosId().equalsIgnoreCase(currList.get(i).getConfig().getPosId())) {
                        continue;
                    }
                    // The new ad must be strictly higher to win. Example: new 120 against cached
                    // 100 and 150 removes the 100 with a loss notice against the new ad, and the
                    // new ad takes a loss against the 150 and is not added.
                    if (videoObject.getConfig().getCoefEcpm() > currList.get(i).getConfig().getCoefEcpm()) {
                        removeList.add(currList.get(i));
                        String desc = "add" + currList.get(i).getConfig().getPosId() + " ctime:" + currList.get(i).getCreateTime() + " ecpm:" + currList.get(i).getConfig().getCoefEcpm() + "@" + videoObject.getConfig().getPosId() + " ecpm:" + videoObject.getConfig().getCoefEcpm() + " ctime:" + videoObject.getCreateTime();
                        lostWin(currList.get(i), videoObject, true, desc);
                        V2Log.log("adSdk bidding gdt remove " + desc);
                    } else {
                        String desc = "add" + videoObject.getConfig().getPosId() + " ctime:" + videoObject.getCreateTime() + " ecpm:" + videoObject.getConfig().getCoefEcpm() + "@" + currList.get(i).getConfig().getPosId() + " ecpm:" + currList.get(i).getConfig().getCoefEcpm() + " ctime:" + currList.get(i).getCreateTime();
                        lostWin(videoObject, currList.get(i), true, desc);
                        V2Log.log("adSdk bidding gdt remove " + desc);
                        ecpm = false;
                    }
                }
                if (ecpm) {
                    if (isFull) {
                        fullDataList.add(videoObject);
                    } else {
                        if (!AdCachePointer.pushAble(videoObject)) {
                            return;
                        }
                        bidDataList.add(videoObject);
                    }
                } else {
                    removeList.add(videoObject);
                }
                for (CAdVideoData entity : removeList) {
                    removeBidVideo(entity, isFull);
                }
            } else {
                // Other networks are added without any duplicate check.
                if (isFull) {
                    fullDataList.add(videoObject);
                } else {
                    if (!AdCachePointer.pushAble(videoObject)) {
                        return;
                    }
                    bidDataList.add(videoObject);
                }
            }
        } catch (Exception e) {
            V2Log.log("adSdk 添加对象异常 ");
        }
    }

    /**
     * A missing ad fails the listener with the from code and starts a reload of the waterfall
     * cache. Otherwise the ad is delivered.
     */
    private void callBck(CAdVideoData videoAdData, AdCallBack<CAdVideoData> callBack, int from, String e) {
        if (null == videoAdData) {
            callBack.onAdFail("adSdk bidding 未填充 " + from);
            //没有数据 使请求失败则准备重新请求
            AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.nocacheReload);
        } else {
            callBack.onAdLoad(videoAdData);
        }
    }

    /**
     * Sends the loser's loss notice to its own network, naming the winner. The first type check
     * that matches decides the network, so the order of checks matters. finalLowReq reaches only
     * the GDT, Oppo and Ali notices, and exceptions are logged.
     */
    private void lostWin(CAdVideoData curObj, CAdVideoData finalExpressADObj, boolean finalLowReq, String s) {
        try {
            if (AdTypes.isCsjType(curObj)) {
                TTRspService.ttLose(curObj, finalExpressADObj, TTLoseType.NOTWIN, finalExpressADObj.getAdType(), s);
            } else if (AdTypes.isKs(curObj)) {
                KSRspService.ksLost(curObj, finalExpressADObj, s);
            } else if (AdTypes.hasAltGdtBidAdm(curObj)) {
                GDTRspService.gdtLose(curObj, finalExpressADObj, GdtLoseType.NOTWIN, finalExpressADObj.getAdType(), finalLowReq, s);
            } else if (AdTypes.isVivo(curObj)) {
                VVRspService.vvLose(curObj, finalExpressADObj, TTLoseType.NOTWIN, s);
            } else if (AdTypes.isOppo(curObj)) {
                OppoBidReqService.opLost(curObj, finalExpressADObj, finalLowReq, s);
            } else if (AdTypes.is1200(curObj)) {
                // 不通知竞败
            } else if (AdTypes.isAli(curObj)) {
                AliBidReqService.aliLost(curObj, finalExpressADObj, finalLowReq, s);
            } else if (AdTypes.isSigmob(curObj)) {
                // 不通知竞败
            } else {
                // Every loss here is to a higher price (timeouts are noticed in notifyAdLoss).
                BiddingResultService.reportCtsBidFalRst(curObj.getConfig().getAdExt().lpUrl, finalExpressADObj.getConfig().getCoefEcpm(), finalExpressADObj.getAdType(), false);
            }
        } catch (Exception e) {
            V2Log.log("adSdk " + e.getMessage());
        }
    }

    private static void sendBidSucPrice(final CAdVideoData videoObject, double ecpm, Double lossEcpm) {
    }

    /**
     * The dispatcher sets the ad's real price. It runs on every loaded bid ad before the ad is
     * delivered or cached.
     */
    private void setRealPrice(CAdVideoData videoAdData) {
        BiddingServiceDispatcher.getInstance().setRealPrice(videoAdData);
    }

    /**
     * Sends the win notice to the winner's network, in the same order of type checks as lostWin.
     * Exceptions are dropped without a log.
     */
    private void win(CAdVideoData videoAdData) {
        try {
            if (AdTypes.isCsjType(videoAdData)) {
                TTRspService.ttWin(videoAdData);
            } else if (AdTypes.isKs(videoAdData)) {
                KSRspService.ksWin(videoAdData);
            } else if (AdTypes.hasAltGdtBidAdm(videoAdData)) {
                GDTRspService.gdtWin(videoAdData);
            } else if (AdTypes.isVivo(videoAdData)) {
                VVRspService.vvWin(videoAdData);
            } else if (AdTypes.isOppo(videoAdData)) {
                 OppoBidReqService.opWin(videoAdData);
            } else if (AdTypes.is1200(videoAdData)) {
                // 不通知竞胜
            } else if (AdTypes.isAli(videoAdData)) {
                AliBidReqService.aliWin(videoAdData);
            } else if (AdTypes.isSigmob(videoAdData)) {
                SegmbRspService.segWin(videoAdData);
            } else {
                BiddingResultService.reportCtsBidSucRst(videoAdData.getConfig().getAdExt().dplurl, videoAdData.getConfig().getCoefEcpm(), videoAdData.getConfig());
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null ad does nothing. Otherwise the ad is removed from the list chosen by isFull.
     */
    private void removeBidVideo(@Nullable CAdVideoData removeAdData, boolean isFull) {
        if (null == removeAdData) return;
        if (isFull) {
            fullDataList.remove(removeAdData);
        } else {
            bidDataList.remove(removeAdData);
        }
    }

    /**
     * 队列控制最大量
     */
    private void removeCcData(@NonNull List<CAdVideoData> adList, @NonNull CAdVideoData competidObject) {
        try {
            int maxBidCacheNum = AdConfigData.getInstance().getConfig().maxBidCacheNum;
            //超过过载获取竞败者
            if (adList.size() > maxBidCacheNum && adList.size() > 1) {
                V2Log.log("adSdk [removeCcData] 当前缓存数量超过最大限制，开始移除低价广告");
                // Example: 7 entries with a maximum of 4 give count 3, so indices 3 to 6 (4
                // entries) are removed and 3 are left. Removal follows the list's current order,
                // each removed entry losing to competidObject.
                int count = adList.size() / 2;
                List<CAdVideoData> removeList = new ArrayList<>();
                for (int i = count; i < adList.size(); i++) {
                    CAdVideoData cCobj = adList.get(i);
                    if (null == cCobj) continue;
                    removeList.add(cCobj);
                    lostWin(cCobj, competidObject, false, "bj");
                    if(cCobj.getConfig() != null){
                        V2Log.log("adSdk [removeCcData] 移除过载对象" + cCobj.getConfig().getCoefEcpm() + " 竞胜方为：" + competidObject.getConfig().getAdid() + "@" + competidObject.getConfig().getCoefEcpm());
                    }
                }
                // Removal happens after the loop, so indices stay fixed while the loop reads them.
                adList.removeAll(removeList);
            }
        } catch (Exception e) {
            V2Log.log("adSdk remove error obj " + e.getMessage());
        }
    }

    /**
     * 获取缓存中最大的
     */
    private CAdVideoData getMaxEcpmData(boolean isFull, @Nullable CAdVideoData target) {
        // listTemp is the live list, so removeNulObj and sortVideo change the cache itself.
        List<CAdVideoData> listTemp = isFull ? fullDataList : bidDataList;
        listTemp = removeNulObj(listTemp);
        CAdVideoData max = null;
        if (listTemp.isEmpty()) {
            V2Log.log("adSdk bidding 没有缓存数据");
            max = target;
        } else {
            AdTypes.sortVideo(listTemp);
            max = getMaxEcpmAdFromListWithSkip(listTemp);
            // target is returned only when the cache has no pick or target is strictly higher; the
            // cache is then left unchanged. Example: target 120 against a pick at 100 returns
            // target, while target 100 against a pick at 100 returns the pick and removes it from
            // the list.
            if (null == max || (null != target && target.getConfig().getCoefEcpm() > max.getConfig().getCoefEcpm())) {
                max = target;
            } else {
                listTemp.remove(max);
            }
        }
        // Trimming happens only when a waterfall target was passed, as getMaxEcpmVideo does.
        if (null != target) {
            removeCcData(listTemp, target);
        }
        return max;
    }

    /**
     * Removes null and invalid entries from the given list in place and returns that same list. An
     * exception is logged, and whatever was removed stays removed.
     */
    private List<CAdVideoData> removeNulObj(@NonNull List<CAdVideoData> adList) {
        if (adList.isEmpty()) return adList;
        try {
            adList.removeIf(adData -> {
                boolean valid = null == adData || !adData.isAdEntityValid();
                if (valid) {
                    V2Log.log("adSdk 清理无效广告对象:" + getNullAdStr(adData));
                }
                return valid;
            });
        } catch (Exception e) {
            V2Log.log("adSdk err 清理无效广告异常了:" + e);
        }
        return adList;
    }

    /**
     * AdSkipRuleManager decides first when it is active and returns an ad. Next, AdTypeSkipManager
     * decides when it has limits, and falls back to the list head. Otherwise the head of the
     * sorted list is the pick.
     */
    @Nullable
    private CAdVideoData getMaxEcpmAdFromListWithSkip(@NonNull final List<CAdVideoData> targetList) {
        if (targetList.isEmpty()) return null;
        if (AdSkipRuleManager.getInstance().isSkipActive()) {
            CAdVideoData selected = AdSkipRuleManager.getInstance().pickAd(targetList);
            if (null != selected) return selected;
        }
        if (AdTypeSkipManager.getInstance().hasSkipLimits()) {
            CAdVideoData selected = AdTypeSkipManager.getInstance().pickAd(targetList);
            if (null == selected) {
                return targetList.get(0);
            }
            return selected;
        }
        return targetList.get(0);
    }

    /**
     * Serves a reward ad when the waterfall cache has none. A valid cached bid ad is delivered
     * right away; otherwise a live bid request is made, and its result is delivered with the same
     * win handling.
     */
    private void getMaxEcpmVideoCache(AdSession adSession, String adPage, AdCallBack<CAdVideoData> listener) {
        adSession.addStep("getMaxEcpmVideoCache");
        CAdVideoData biddingAdData = getMaxEcpmData(false, null);
        boolean isVideoValid = null != biddingAdData && biddingAdData.isAdEntityValid();
        if (isVideoValid) {
            adSession.addStep("biddingAdData@" + biddingAdData.hashCode() + ",valid=" + biddingAdData.isAdEntityValid() + ",afterSkip=" + (null != biddingAdData.getConfig() && biddingAdData.getConfig().isPickAfterSkipAd()))
                    .mark(2031, "biddingAdData!=null,call onAdLoad").commit();
            // bidModel 1 marks a bid ad, which sends it back to the reward list if
            // readdToCacheListHead is called later.
            biddingAdData.setBidModel(1);
            biddingAdData.getConfig().setAdPage(adPage);
            // The win notice is sent before the ad is delivered.
            win(biddingAdData);
            BiddingCacheService.sendBidSucPrice(biddingAdData, biddingAdData.getConfig().getCoefEcpm(), 0D);
            listener.onAdLoad(biddingAdData);
            V2Log.log("adSdk 本次bidding cache 打底填充 " + biddingAdData.getConfig().getCoefEcpm());
            removeBidVideo(biddingAdData, false);
        } else {
            if (null != biddingAdData) {
                adSession.addStep("biddingAdData not valid").mark(2032, "biddingAdData not valid").commit();
            } else {
                adSession.addStep("biddingAdData==null").mark(2040, "biddingAdData==null").commit();
            }
            adSession.addStep("toGetGdtCache");
            AdCallBack<CAdVideoData> onVideListener = new AdCallBack<CAdVideoData>() {
                @Override
                public void onAdLoad(CAdVideoData videoAdData) {
                    AdSession session = videoAdData.getAdSession();
                    if (null == session) {
                        session = adSession;
                    }
                    win(videoAdData);
                    videoAdData.setBidModel(1);
                    videoAdData.getConfig().setAdPage(adPage);
                    BiddingCacheService.sendBidSucPrice(videoAdData, videoAdData.getConfig().getCoefEcpm(), 0D);
                    session.mark(2041, "toGetGdtCache(onAdLoad):biddingAdData@" + videoAdData.hashCode() + ",valid=" + videoAdData.isAdEntityValid() + ",afterSkip=" + (null != videoAdData.getConfig() && videoAdData.getConfig().isPickAfterSkipAd())).commit();
                    listener.onAdLoad(videoAdData);
                    V2Log.log("adSdk 本次bidding cache request 打底填充 " + videoAdData.getConfig().getCoefEcpm());
                }

                @Override
                public void onAdFail(String msg) {
                    // The listener's failure message is prefixed, and the waterfall cache is asked
                    // to reload.
                    adSession.mark(2042, "toGetGdtCache(onAdFail):" + msg).commit();
                    listener.onAdFail("adSdk bidding 未填充 " + msg);
                    AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.nocacheReload);
                }
            };
            // Uses the requestBid event. If that event is not in bidLoadTypeList, the listener
            // fails with "bidding off".
            toGetGdtCache(CacheEventType.requestBid, false, adSession, onVideListener);
        }
    }

    /**
     * The coefficient ecpm of each reward-list entry, in list order, skipping null entries and
     * entries without a config.
     */
    @NonNull
    public List<Double> getBidCoefEcpmList() {
        List<Double> ecpmList = new ArrayList<>();
        for (CAdVideoData bidDatum : bidDataList) {
            if (null == bidDatum || null == bidDatum.getConfig()) continue;
            ecpmList.add(bidDatum.getConfig().getCoefEcpm());
        }
        return ecpmList;
    }

    /**
     * Scans the reward list for the highest coefficient ecpm without removing anything. A tie
     * keeps the earlier entry, for example 30, 90, 90 returns the first 90.
     */
    public CAdVideoData getMaxEcpmAd() {
        if (bidDataList.isEmpty()) return null;
        CAdVideoData temp = bidDataList.get(0);
        if (bidDataList.size() > 1) {
            for (int i = 1; i < bidDataList.size(); i++) {
                CAdVideoData candidate = bidDataList.get(i);
                if ((candidate.getConfig().getCoefEcpm() > temp.getConfig().getCoefEcpm())) {
                    temp = candidate;
                }
            }
            V2Log.log("adSdk bidding 内存信息为：" + JsonUtils.toJson(bidDataList));
        }
        return temp;
    }

    /**
     * Returns 0 when the reward list is empty.
     */
    public double getMaxEcpm() {
        CAdVideoData ad = getMaxEcpmAd();
        return null != ad && null != ad.getConfig() ? ad.getConfig().getCoefEcpm() : 0D;
    }

    /**
     * Chooses between the waterfall cache's best ad and the best reward-list bid ad, delivers the
     * winner and returns the loser to the head of its own cache.
     */
    public void getMaxEcpmVideo(String adPage, AdSession adSession, AdCallBack<CAdVideoData> listener) {
        CAdVideoData waterFallAdData = AdCacheManagerV2.getInstance().getMaxEcpmDa(adSession);
        try {
            // Purges expired and invalid bid ads before the comparison, so none of them can be
            // picked. The waterfall ad was fetched before the purge.
            removeTimeOutBidVideo();
            if (null == waterFallAdData) {
                adSession.addStep("getMaxEcpmVideo(waterFallAdData@null)").mark(2030, "waterFallAdData=null").commit();
                getMaxEcpmVideoCache(adSession, adPage, listener);
                return;
            }
            // bidModel 10 marks the waterfall ad, so readdToCacheListHead hands it back to
            // AdCacheManagerV2.
            waterFallAdData.setBidModel(10);
            adSession.addStep("getMaxEcpmVideo(waterFallAdData@" + waterFallAdData.hashCode() + ",valid=" + waterFallAdData.isAdEntityValid() + ",afterSkip=" + waterFallAdData.getConfig().isPickAfterSkipAd() + ")");
            CAdVideoData biddingAdData = getMaxEcpmData(false, waterFallAdData);
            if (null != biddingAdData) {
                adSession.addStep("biddingAdData@" + biddingAdData.hashCode() + ",valid=" + biddingAdData.isAdEntityValid() + ",afterSkip=" + (null != biddingAdData.getConfig() && biddingAdData.getConfig().isPickAfterSkipAd()));
                // Only a bid ad is marked as one; the waterfall ad handed back here stays a waterfall ad.
                if (biddingAdData != waterFallAdData) {
                    biddingAdData.setBidModel(1);
                }
                if (null != biddingAdData.getConfig() && null != waterFallAdData.getConfig()) {
                    biddingAdData.getConfig().setAdPage(waterFallAdData.getConfig().getAdPage());
                    // If either ad was picked after a skip, both are flagged.
                    if (biddingAdData.getConfig().isPickAfterSkipAd()
                            || waterFallAdData.getConfig().isPickAfterSkipAd()) {
                        waterFallAdData.getConfig().setPickAfterSkipAd(true);
                        biddingAdData.getConfig().setPickAfterSkipAd(true);
                    }
                }
                // The bid ad must be valid and strictly higher; a tie goes to the waterfall ad.
                if (biddingAdData.isAdEntityValid() && isBiddingMax(waterFallAdData, biddingAdData)) {
                    V2Log.log("adSdk 本次bidding cache 竞胜：" + biddingAdData.getConfig().getCoefEcpm());
                    double originEcpm = null == waterFallAdData.getConfig() ? 0D : waterFallAdData.getConfig().getCoefEcpm();
                    win(biddingAdData);
                    BiddingCacheService.sendBidSucPrice(biddingAdData, biddingAdData.getConfig().getCoefEcpm(), originEcpm);
                    adSession.mark(2020, "win:biddingAdData").commit();
                    listener.onAdLoad(biddingAdData);
                    removeBidVideo(biddingAdData, false);
                    // The beaten waterfall ad goes back to the head of its own cache.
                    AdCacheManagerV2.getInstance().readdToCacheListHead(waterFallAdData);
                } else {
                    adSession.mark(2020, "win:waterFallAdData").commit();
                    listener.onAdLoad(waterFallAdData);
                    // A bid ad taken out of the cache on a tie did not win: it goes back.
                    if (biddingAdData != waterFallAdData) {
                        readdToCacheListHead(biddingAdData);
                    }
                    V2Log.log("adSdk 本次bidding 竞败：" + biddingAdData.getConfig().getCoefEcpm() + " 竞胜方为：" + waterFallAdData.getConfig().getAdid() + "@" + waterFallAdData.getConfig().getCoefEcpm());
                }
            } else {
                adSession.addStep("biddingAdData@null").mark(2020, "win:waterFallAdData").commit();
                listener.onAdLoad(waterFallAdData);
            }
        } catch (Exception e) {
            V2Log.error("adSdk bidding ", e);
            String em = getStackTrace(e);
            adSession.addStep("getMaxEcpmVideo(Exception)").mark(2011, "bidding 异常:" + em).commit();
            // On an exception the waterfall ad is delivered if there is one. Otherwise the
            // listener fails and the waterfall cache reloads.
            callBck(waterFallAdData, listener, 1, em);
        }
    }

    /**
     * Returns "" for a null ad or an ad without a config; otherwise posId@adType@adid.
     */
    private String getNullAdStr(@Nullable CAdVideoData nullData) {
        if (null == nullData || null == nullData.getConfig()) return "";
        return nullData.getConfig().getPosId() + "@" + nullData.getConfig().getAdType() + "@" + nullData.getConfig().getAdid();
    }

    /**
     * Purges the reward list first, then the full list.
     */
    private void removeTimeOutBidVideo() {
        removeTimeOutBidVideoFor(bidDataList, "bid");
        removeTimeOutBidVideoFor(fullDataList, "bidFull");
    }

    private void removeTimeOutBidVideoFor(@NonNull List<CAdVideoData> dataList, String from) {
        if (dataList.isEmpty()) return;
        try {
            long currentTimeMillis = System.currentTimeMillis();
            // An entry is removed when it is older than its limit, when its queue cache has timed
            // out, or when it is no longer valid.
            dataList.removeIf(adData -> {
                long createTime = currentTimeMillis - adData.getCreateTime();
                // Example: a gdtTimeOut of 1800000 and an age of 1900000 ms remove the entry. For
                // csj the ttTimeOut comparison replaces this result.
                boolean isRemove = createTime > gdtTimeOut;
                if (AdTypes.isCsjType(adData)) {
                    isRemove = (createTime > ttTimeOut);
                }
                // The queue timeout is only asked when the age check has not already marked the
                // entry for removal.
                isRemove = isRemove ? isRemove : adData.isQueueCacheTimeout();
                boolean adEntityValid = adData.isAdEntityValid();
                isRemove = isRemove || !adEntityValid;
                if (isRemove) {
                    String adStr = getNullAdStr(adData);
                    HitProperty.hitAdDataWithAdAction("queueCacheTimeout")
                            .put("extend1", "bidding")
                            .put("extend2", adStr)
                            .send();
                    if (AdConstants.isDebug) {
                        V2Log.log(from + "-checkVideoTimeOut isRemove:" + adStr);
                    }
                    // Each removed entry reports a hit event and sends a timeout loss notice from
                    // inside the predicate.
                    notifyAdLoss(from, adData);
                }
                return isRemove;
            });
        } catch (Exception e) {
            if (AdConstants.isDebug) {
                e.printStackTrace();
            }
            V2Log.warn(from + "-checkVideoTimeOut Err:" + e);
        }
    }

    /**
     * Timeout loss notices go only to csj, ks, vivo and the alternate gdt type, with no winner
     * named. Other networks get nothing.
     */
    private static void notifyAdLoss(String from, CAdVideoData videoObject) {
        try {
            if (AdTypes.isCsjType(videoObject)) {
                TTRspService.ttLose(videoObject, null, TTLoseType.TimeOut, 0, "tmout");
            } else if (AdTypes.isKs(videoObject)) {
                KSRspService.ksLost(videoObject, null, "tmout");
            } else if (AdTypes.isVivo(videoObject)) {
                VVRspService.vvLose(videoObject, null, TTLoseType.TimeOut, "tmout");
            } else if (AdTypes.hasAltGdtBidAdm(videoObject)) {
                GDTRspService.sendLoss(videoObject);
            }
        } catch (Exception e) {
            if (AdConstants.isDebug) {
                e.printStackTrace();
            }
            V2Log.warn(from + "-checkVideoTimeOut notifyAdLoss Err:" + e);
        }
    }

    /**
     * 清除缓存池
     */
    public void clearBiddMp() {
        // Empties both lists without sending any loss notices.
        bidDataList.clear();
        fullDataList.clear();
        V2Log.log("adSdk bidding 缓存清除成功");
    }

    /**
     * A null waterfall ad lets the bid ad win. Otherwise the bid ad must be non-null and strictly
     * higher.
     */
    private boolean isBiddingMax(CAdVideoData waterFallAdData, CAdVideoData curAdData) {
        if (null == waterFallAdData) return true;
        return null != curAdData && curAdData.getConfig().getCoefEcpm() > waterFallAdData.getConfig().getCoefEcpm();
    }

    /**
     * Prints the whole stack trace into a string. The finally block closes the writer even if
     * printing throws.
     */
    private static String getStackTrace(Throwable aThrowable) {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        try {
            aThrowable.printStackTrace(printWriter);
            return result.toString();
        } finally {
            printWriter.close();
        }
    }

    public void readdToCacheListHead(@Nullable CAdVideoData videoObject) {
        if (null == videoObject) return;
        // An ad with bidModel 1 goes to index 0 of the reward list, and only if it is not already
        // there. Every other ad goes back to AdCacheManagerV2.
        if (videoObject.getBidModel() == 1) {
            if (!bidDataList.contains(videoObject)) {
                bidDataList.add(0, videoObject);
            }
        } else {
            AdCacheManagerV2.getInstance().readdToCacheListHead(videoObject);
        }
    }
}
