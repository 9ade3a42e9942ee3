/*
 * Builds and sends ad analytics hits for app use, app loading, ad requests, exposure, click,
 * reward, skip, close, and image and video caching. Each event is assembled as key/value pairs on
 * HitProperty or EventBuilder and sent at once. Static state links the calls: the request counters
 * grow until logExposure reports and clears them, appLoadReported keeps app_loading to one report,
 * and lastUseTime chains the appUseTm intervals. The page_name field on most hits comes from a
 * JSON string of the config's filter ids, built once and cached in fileIdCache.
 */
package custom;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;

import cookie.AdSdkManager;
import create.AdSkipRuleManager;
import create.AdTypeSkipManager;

import creator.V2Log;
import data.EventBuilder;

import datetime.AdCacheStats;

import deploy.JsonUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members and is never instantiated, so all its state is shared by the whole
 * process.
 */
public abstract class AdHitReporter {

    /**
     * Becomes true after the first app_loading hit, so later logAppLoading calls send nothing.
     */
    public static boolean appLoadReported = false;
    /**
     * Stays empty until getFileIdStr finds a non-null filter id list, then keeps that JSON for
     * every later hit.
     */
    public static String fileIdCache = "";

    /**
     * 请求统计
     */
    public static final AtomicInteger reqCount = new AtomicInteger(0);
    /**
     * Counts requests that went through incrementReqOkCount; cleared together with reqCount right
     * after each exposure hit.
     */
    public static final AtomicInteger reqOkCount = new AtomicInteger(0);

    /**
     * Returns the skip string only when the request is flagged to pick an ad after a skip, so
     * exposures without that flag report an empty extend3.
     */
    public static String skipStr(BaseAdRequestConfig adRequestConfig) {
        if (adRequestConfig.isPickAfterSkipAd()) {
            return AdTypeSkipManager.getInstance().getSkipStr();
        } else {
            return "";
        }
    }

    /**
     * Builds the extend5 JSON for an exposure, for example reqCount 3 and reqOkCount 2 give
     * {"req_count":5,"req_ok_count":2}.
     */
    public static String reqStatsJson(BaseAdRequestConfig adRequestConfig) {
        // The total adds both counters, because incrementReqCount and incrementReqOkCount each
        // update only their own counter.
        int reqTotal = reqCount.get() + reqOkCount.get();
        int reqOk = reqOkCount.get();
        return "{\"req_count\":" + reqTotal +
                ",\"req_ok_count\":" + reqOk +
                tieredReqJson(adRequestConfig) + "}";
    }

    /**
     * Returns a fragment that begins with a comma, so it can be spliced into reqStatsJson before
     * the closing brace, or an empty string when there is nothing to add.
     */
    public static String tieredReqJson(BaseAdRequestConfig adRequestConfig) {
        if (adRequestConfig.getIsTieredReq() == null || "".equals(adRequestConfig.getIsTieredReq())) {
            return "";
        }
        // The value goes in unquoted, so "1" produces ,"is_tiered_req":1 and the result is valid
        // JSON only when the value is a JSON literal.
        String str = ",\"is_tiered_req\":" + adRequestConfig.getIsTieredReq();
        adRequestConfig.setIsTieredReq(""); // 上报后重置，避免影响后续上报
        return str;
    }

    /**
     * Wraps one entry for a fixed package name in {"apps":[...]} with installed as the string
     * "true" or "false"; returns an empty string if building the JSON throws.
     */
    public static String installedAppsJson(boolean yuanBaoInstalled) {
        try {
            JSONArray appsArray = new JSONArray();
            JSONObject yuanBaoAppObj = new JSONObject();
            yuanBaoAppObj.put("pkgName", "com.tencent.hunyuan.app.chat");
            yuanBaoAppObj.put("appName", "元宝");
            yuanBaoAppObj.put("installed", String.valueOf(yuanBaoInstalled));
            appsArray.put(yuanBaoAppObj);
            JSONObject arrayObject = new JSONObject();
            arrayObject.put("apps", appsArray);
            return arrayObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Millisecond time of the previous appUseTm hit; 0 means no hit has been sent yet.
     */
    public static long lastUseTime = 0;

    /**
     * Reports the time since the previous call, so repeated calls split app use into back-to-back
     * intervals.
     */
    public static void logAppUse(String tag) {
        try {
            // On the first call the start is set to now, so the first hit reports minus 0.
            if (lastUseTime <= 0) {
                lastUseTime = System.currentTimeMillis();
            }
            long startTime = lastUseTime;
            long endTime = System.currentTimeMillis();
            long minus = endTime - startTime;
            HitProperty.hit("AdData")
                    .put("ad_action", "appUseTm")
                    .put("extend1", startTime)
                    .put("extend2", endTime)
                    .put("extend3", tag)
                    .put("minus", minus)
                    .send();
            // Moved forward only after send returns; if building or sending throws, the next call
            // still measures from the old start.
            lastUseTime = endTime;
            // Integer division rounds down, so an interval of 2500 ms is logged as 2 seconds.
            V2Log.log("adSdk appuse 埋点 " + (minus / 1000) + " 秒");
        } catch (Exception e) {
            V2Log.error("adSdk appuse error ", e);
        }
    }

    /**
     * Sends app_loading once per process; minus is the time since the shared AdSdkContext was
     * created, which happens when AdSdkContext.InstanceHolder is first used.
     */
    public static void logAppLoading(String file_id) {
        if (!appLoadReported) {
            long minus = System.currentTimeMillis() - AdSdkContext.getInstance().getStartTime();
            EventBuilder.create("AdData")
                    .putString("ad_action", "app_loading")
                    .putLong("minus", minus)
                    .putLong("extend1", System.currentTimeMillis())
                    .putString("extend2", file_id)
                    .trackAsync();
            // Set after the event is queued, so a second call in the same process sends nothing
            // even with a different file_id.
            appLoadReported = true;
        }
    }

    public static void incrementReqCount() {
        reqCount.incrementAndGet();
    }

    public static void incrementReqOkCount() {
        reqOkCount.incrementAndGet();
    }

    /**
     * 点击激励视频弹窗广告
     */
    public static void logClick(BaseAdRequestConfig adRequestConfig, int adType, long minus, AdInfoEntity adInfoEntity) {
        logAdEvent("click", adRequestConfig, adType, minus, adInfoEntity);
    }

    /**
     * 激励视频弹窗广告 关闭
     */
    public static void logClose(BaseAdRequestConfig adRequestConfig, int adType, long minus) {
        logAdEvent("close", adRequestConfig, adType, minus, null);
    }

    /**
     * 获得激励证书 激励视频弹窗广告奖励发放
     */
    public static void logReward(BaseAdRequestConfig adRequestConfig, int adType, long minus, AdInfoEntity adInfoEntity) {
        logAdEvent("reward", adRequestConfig, adType, minus, adInfoEntity);
    }

    /**
     * 跳过激励视频弹窗广告
     */
    public static void logSkip(BaseAdRequestConfig adRequestConfig, int adType, long minus) {
        logAdEvent("skip", adRequestConfig, adType, minus, null);
    }

    /**
     * 点击 跳过 获激励证书 关闭 都走这个逻辑
     */
    public static void logAdEvent(String adAction, BaseAdRequestConfig adRequestConfig, int adType, long minus, AdInfoEntity adInfoEntity) {
        // Click, close, reward and skip share this body and differ only in the action name and
        // whether an ad entity is passed.
        HitProperty hitProperty = HitProperty.hitAdDataWithAdAction(adAction);
        // With an entity, element_uri is its hitID, and extend4 carries the invalid-reward message
        // only when the reward was marked invalid; otherwise element_uri falls back to the
        // request's hid.
        if (adInfoEntity != null) {
            hitProperty.put("element_uri", adInfoEntity.hitID);
            if (adInfoEntity.rewardInvalid) {
                hitProperty.put("extend4", adInfoEntity.rewardInvalidMsg);
            }
        } else {
            hitProperty.put("element_uri", adRequestConfig.getHid());
        }
        // Locale.ENGLISH keeps a dot as the decimal separator, so coef 1.234 and ecpm 56.7 give
        // "Coef:1.23 | OriginalEcpm:56.70".
        hitProperty.put("ad_type", adType)
                .put("ad_id", adRequestConfig.getAdid())
                .put("pos_id", adRequestConfig.getPosId())
                .put("ad_page", adRequestConfig.getAdPage())
                .put("ad_position", adRequestConfig.getHitAdPostion())
                .put("page_name", getFileIdStr())
                .put("minus", minus)
                .put("extend1", String.valueOf(adRequestConfig.getCoefEcpm()))
                .put("extend2", String.format(Locale.ENGLISH, "Coef:%.2f | OriginalEcpm:%.2f", adRequestConfig.getCoef(), adRequestConfig.getOriginalEcpm()))
                .send();
    }

    /**
     * 曝光激励视频弹窗广告
     */
    public static void logExposure(BaseAdRequestConfig adRequestConfig, int adType, long minus, boolean isCache, String reason, String pickAdId, boolean isRewardVideo) {
        // extend4 packs the cache flag, reason and reward flag into one string, for example
        // "isCache:true,reason:hit,isReward:false".
        HitProperty.hitAdDataWithAdAction("exposure")
                .put("ad_type", adType)
                .put("minus", minus)
                .put("pos_id", adRequestConfig.getPosId())
                .put("ad_id", adRequestConfig.getAdid())
                .put("ad_page", adRequestConfig.getAdPage())
                .put("ad_position", adRequestConfig.getHitAdPostion())
                .put("element_uri", pickAdId)
                .put("page_name", getFileIdStr())
                .put("extend1", String.valueOf(adRequestConfig.getCoefEcpm()))
                .put("extend2", String.format(Locale.ENGLISH, "Coef:%.2f | OriginalEcpm:%.2f", adRequestConfig.getCoef(), adRequestConfig.getOriginalEcpm()))
                .put("extend3", skipStr(adRequestConfig))
                .put("extend4", "isCache:" + isCache + ",reason:" + reason + ",isReward:" + isRewardVideo)
                .put("extend5", reqStatsJson(adRequestConfig))
                .put("extend9", AdCacheStats.summary())
                .put("extend10", AdSkipRuleManager.getInstance().getReportStr())
                .send();
        // 重置请求统计
        reqOkCount.set(0);
        // Clearing both counters after the send means each exposure's req_count covers only the
        // requests since the previous exposure.
        reqCount.set(0);
        // The skip rule report string is read into extend10 before this notification.
        AdSkipRuleManager.getInstance().onAdExposure();

        // getPackageInfo throws when the package is not installed, and the catch below leaves the
        // flag false in that case.
        PackageManager packageManager = AdSdkManager.getAnalytics().getApplication().getPackageManager();
        boolean yuanBaoInstalled = false;
        try {
            PackageInfo yuanbaoPackageInfo = packageManager.getPackageInfo("com.tencent.hunyuan.app.chat", 0);
            if (yuanbaoPackageInfo != null) {
                yuanBaoInstalled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The install state goes out as a separate otherAppState hit after every exposure, not as
        // a field of the exposure hit.
        String installedApps = installedAppsJson(yuanBaoInstalled);

        HitProperty.hit("otherAppState")
                .put("extend1", installedApps)
                .send();

    }

    /**
     * 激励视频缓存广告图片加载完事成
     *
     * @param adData 激励视频弹窗广告信息模型
     */
    public static void logImageLoadFinish(CAdData adData, int adType, long imgStartLoadTime) {
        // Returns without sending when there is no ad data or no config, so callers may pass a
        // missing ad.
        if (adData == null || adData.getConfig() == null) {
            return;
        }
        BaseAdRequestConfig adRequestConfig = adData.getConfig();
        // minus is measured here from imgStartLoadTime, and element_page also carries that start
        // time as a string.
        HitProperty.hitAdDataWithAdAction("image_load_finish")
                .put("ad_type", adType)
                .put("minus", System.currentTimeMillis() - imgStartLoadTime)
                .put("pos_id", adRequestConfig.getPosId())
                .put("ad_page", adRequestConfig.getAdPage())
                .put("ad_position", adRequestConfig.getHitAdPostion())
                .put("element_page", String.valueOf(imgStartLoadTime))
                .put("extend1", String.valueOf(adRequestConfig.getCoefEcpm()))
                .put("extend2", AdCacheStats.imageCacheInfo(null))
                .put("extend3", adData.getBidModel() == 1 ? "biddingList" : "waterfallList")
                .put("element_name", String.valueOf(AdSdkManager.coldStartImageLoad))
                .put("element_uri", Boolean.valueOf(adData.isCache()))
                .send();
    }

    /**
     * Sends only the position, page ids and the caller's extend1, with no ad config.
     */
    public static void logCocosVideoRequest(String extend1, int pos_id) {
        HitProperty.hitAdDataWithAdAction("cocos_video_request")
                .put("pos_id", pos_id)
                .put("page_name", getFileIdStr())
                .put("extend1", extend1)
                .send();
    }

    /**
     * ad_action	video_load_finish_fail
     * 视频缓存失败时
     */
    public static void logVideoLoadFailed(BaseAdRequestConfig adRequestConfig, String failReason, int adType, long minus, String adPage) {
        // ad_page comes from the adPage argument, not from the config, so the caller chooses which
        // page the failure is filed under.
        HitProperty.hitAdDataWithAdAction("video_load_finish_fail")
                .put("ad_type", adType)
                .put("minus", minus)
                .put("pos_id", adRequestConfig.getPosId())
                .put("ad_id", adRequestConfig.getAdid())
                .put("ad_position", adRequestConfig.getHitAdPostion())
                .put("page_name", getFileIdStr())
                .put("ad_page", adPage)
                .put("extend1", failReason)
                .send();
    }


    /**
     * 激励视频缓存完毕事事件
     */
    public static void logVideoLoadFinish(BaseAdRequestConfig adRequestConfig, int adType, long minus) {
        // extend3 records whether lost ads are recovered, as the negation of notRecoverLossAd, for
        // example "recoverLossAd:true".
        HitProperty.hitAdDataWithAdAction("video_load_finish")
                .put("ad_type", adType)
                .put("minus", minus)
                .put("pos_id", adRequestConfig.getPosId())
                .put("ad_id", adRequestConfig.getAdid())
                .put("ad_page", adRequestConfig.getAdPage())
                .put("ad_position", adRequestConfig.getHitAdPostion())
                .put("element_uri", adRequestConfig.getHid())
                .put("page_name", getFileIdStr())
                .put("extend1", String.valueOf(adRequestConfig.getCoefEcpm()))
                .put("extend2", AdCacheStats.videoCacheInfo(null))
                .put("extend3", "recoverLossAd:" + !AdConfigData.getInstance().notRecoverLossAd())
                .put("extend5", AdCacheStats.getAllRewardVideoCacheInfo())
                .send();
    }

    /**
     * Builds the page_name value lazily, since the config may not be loaded when the first hit is
     * sent.
     */
    private static String getFileIdStr() {
        // Retries while the cache is empty and the list is null; once set, later changes to the
        // filter id list are not picked up.
        if (TextUtils.isEmpty(fileIdCache) && AdConfigData.getInstance().getConfig().filterIdList != null) {
            fileIdCache = JsonUtils.toJson(AdConfigData.getInstance().getConfig().filterIdList);
        }
        return fileIdCache;
    }

}
