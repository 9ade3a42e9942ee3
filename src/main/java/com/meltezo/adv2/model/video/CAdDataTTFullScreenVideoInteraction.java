/*
 * Wraps a TT SDK full-screen video ad so it can be loaded, shown and reported through the shared
 * ad callbacks. loadAd requests one ad and, on success, stores it in adEntity and hands this
 * object to adCallBackBase.onAdLoad; until then both showAd overloads do nothing. Each showAd
 * first attaches the interaction and download listeners, then shows the stored ad. Those listeners
 * turn SDK events into hit reports and rewardVideoAdListener calls, and on exposure start the next
 * cache load. The isReward flag set at construction decides whether a close also grants a reward
 * and which cache manager refills.
 */
package com.meltezo.adv2.model.video;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.model.cache.AdCacheManagerV2;
import com.meltezo.adv2.model.cache.CacheEventType;
import com.meltezo.adv2.model.cache.FullScreenAdCacheManager;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.meltezo.base.sdk.ad.model.ApkEntity;

import creator.V2Log;

public class CAdDataTTFullScreenVideoInteraction extends CAdVideoBase<TTFullScreenVideoAd> {
    /**
     * Start of the ad's on-screen time; onAdClose subtracts it from the close time to report how
     * long the ad was shown.
     */
    private Long exposureTime = System.currentTimeMillis();
    /**
     * Identifier sent with close and reward reports, in the form request_id@tag_id when the ad
     * exposes those values.
     */
    private String hitID;

    protected boolean isReward;
    protected boolean isClick;
    /**
     * One-shot guards for download and install reporting; nothing here resets them, so each event
     * is reported at most once per instance.
     */
    protected boolean isStartDownLoad;
    protected boolean isDownloadFinish;
    protected boolean isInstallFinish;

    @Override
    public int getAdType() {
        return 1083;
    }

    private Activity mActivity;

    @Override
    public int getRenderType() {
        return 1;
    }

    public CAdDataTTFullScreenVideoInteraction(Activity activity, BaseAdRequestConfig adRequestConfig, boolean isReward, AdCallBack<CAdVideoData> callBackBase) {
        super(null, adRequestConfig, callBackBase);
        this.isReward = isReward;
        this.mActivity = activity;
    }

    @Override
    public void showAd(Fragment fragment) {
        this.adAddListener();
        // Fallback identifier: the current time in milliseconds followed by the position id, e.g.
        // 1000 and "p1" give "1000p1".
        hitID = System.currentTimeMillis() + config.getPosId();
        // If the ad's extra info holds request_id and tag_id, the identifier becomes their values
        // joined by "@"; any exception while reading them keeps the fallback.
        try {
            if (adEntity != null && adEntity.getMediaExtraInfo() != null) {
                hitID = adEntity.getMediaExtraInfo().get("request_id").toString() + "@" + adEntity.getMediaExtraInfo().get("tag_id").toString();
            }
        } catch (Exception ignore) {
        }
        exposureTime = System.currentTimeMillis();
        if (adEntity != null) {
            adEntity.showFullScreenVideoAd(fragment.getActivity(),
                    TTAdConstant.RitScenes.GAME_GIFT_BONUS,
                    null);
        }
    }

    @Override
    public void showAd(Activity activity) {
        this.adAddListener();
        // Unlike the Fragment overload, this one leaves hitID and exposureTime unchanged before
        // showing, so onAdShow alone may set hitID.
        if (adEntity != null) {
            adEntity.showFullScreenVideoAd(activity,
                    TTAdConstant.RitScenes.GAME_GIFT_BONUS,
                    null);
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void loadAd() {
        V2Log.log("adSdk fullcc **** 请求全屏广告 adType:" + this.config.getAdType() + "  posId:" + this.config.getPosId());
        // Requests a single ad for the configured position, with the configured width and a height
        // of 0.
        TTAdSdk.getAdManager().createAdNative(mActivity).loadFullScreenVideoAd(
                new AdSlot.Builder()
                        .setCodeId(this.config.getPosId())
                        .setExpressViewAcceptedSize(this.config.getAdWidth(), 0)
                        .setAdCount(1)
                        .setSupportDeepLink(true)
                        .setOrientation(1)
                        .build(), new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        V2Log.log("adSdk fullcc ttfull ：" + CAdDataTTFullScreenVideoInteraction.this.getConfig().getAdid() + "@" + CAdDataTTFullScreenVideoInteraction.this.getAdType() + "@" + code + "  Message:" + message);
                        // The failure goes both to the caller's callback and to an "flIf" info
                        // hit, with the same id, type, code and message.
                        CAdDataTTFullScreenVideoInteraction.this.adCallBackBase.onAdFail("ttfull " + CAdDataTTFullScreenVideoInteraction.this.getConfig().getAdid() + "@" + CAdDataTTFullScreenVideoInteraction.this.getAdType() + "@" + code + "  Message:" + message);
                        CAdDataTTFullScreenVideoInteraction.this.hitInfo("flIf", false, "ttfull ：" + CAdDataTTFullScreenVideoInteraction.this.getConfig().getAdid() + "@" + CAdDataTTFullScreenVideoInteraction.this.getAdType() + "@" + code + "  Message:" + message);

                    }

                    @Override
                    public void onFullScreenVideoCached() {
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                        // A null ad is treated as a load failure, so adEntity is only replaced by
                        // a real ad.
                        if (ttFullScreenVideoAd == null) {
                            CAdDataTTFullScreenVideoInteraction.this.adCallBackBase.onAdFail("TTFullScreenVideoAd fullcc load failed");
                        } else {
                            CAdDataTTFullScreenVideoInteraction.this.adEntity = ttFullScreenVideoAd;
                            CAdDataTTFullScreenVideoInteraction.this.adCallBackBase.onAdLoad(CAdDataTTFullScreenVideoInteraction.this);
                        }
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    }
                });
    }

    /**
     * Called at the start of each showAd, so listeners are attached just before the ad plays.
     */
    private void adAddListener() {
        if (adEntity == null) {
            return;
        }
        if (adEntity != null) {
            V2Log.log("adSdk fullcc **** 请求全屏广告成功 AdType：" + this.config.getAdType());
            // the reward flag is captured when the listeners are attached
            final boolean isRd = isReward;
            adEntity.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    try {
                        if (adEntity != null && adEntity.getMediaExtraInfo() != null) {
                            // The identifier is read again at exposure, when the ad's extra info
                            // is available, and replaces the value showAd set.
                            CAdDataTTFullScreenVideoInteraction.this.hitID = adEntity.getMediaExtraInfo().get("request_id").toString() + "@" + adEntity.getMediaExtraInfo().get("tag_id").toString();
                        }
                    } catch (Exception ignore) {
                    }
                    rewardVideoAdListener.onAdShowV2(null, hitID, isRd);
                    // Reward ads ask AdCacheManagerV2 to load the next ad after the configured
                    // delayLaMs; other ads ask FullScreenAdCacheManager right away.
                    if (isRd) {

                        // A Handler built with no arguments posts to the looper of the calling
                        // thread, so the delayed reload runs on that thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AdCacheManagerV2.getInstance().startExpToLoad(CacheEventType.exposure);
                            }
                        }, AdConfigData.getInstance().getConfig().delayLaMs);
                    } else {
                        FullScreenAdCacheManager.startExpToLoad(CacheEventType.exposure, null);
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    hit("click", false);
                    if (null != rewardVideoAdListener) {
                        rewardVideoAdListener.onAdClick(null);
                    }
                    // Setting this flag lets the download-finished and installed callbacks below
                    // report their events; without a click they are ignored.
                    isClick = true;
                }

                @Override
                public void onAdClose() {
                    // Duration is now minus exposureTime, e.g. a close at 31000 after exposure at
                    // 1000 reports 30000 ms.
                    hitVideoClose("close", false, System.currentTimeMillis() - exposureTime, hitID);
                    if (null != rewardVideoAdListener) {
                        // For reward ads the reward hit and onReward are sent before onAdClose, so
                        // the listener sees the reward before the close.
                        if (isRd) {
                            hit("reward", false);
                            rewardVideoAdListener.onReward(new AdInfoEntity(hitID));
                        }
                        rewardVideoAdListener.onAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    hit("video_end", false);
                    if (null != rewardVideoAdListener) {
                        rewardVideoAdListener.onVideoComplete();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    hit("skip", false);
                    if (null != rewardVideoAdListener) {
                        rewardVideoAdListener.onSkipped();
                    }
                }


            });
            adEntity.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    // Only the first progress callback is reported, as the download start plus its
                    // byte counts; later progress updates are dropped.
                    if (!isStartDownLoad) {
                        hit("download", true);
                        isStartDownLoad = true;
                        if (null != rewardVideoAdListener) {
                            rewardVideoAdListener.onDownloadStart();
                            rewardVideoAdListener.onDownLoading(totalBytes, currBytes);
                        }
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    hit("download_failed", true);
                    if (null != rewardVideoAdListener) {
                        rewardVideoAdListener.onVideoComplete();
                    }
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    // Requires an earlier bar click and fires once; finishes of downloads not
                    // started from this ad's click are not reported.
                    if (isClick && !isDownloadFinish) {
                        isDownloadFinish = true;
                        hit("download_finish", true);
                        if (null != rewardVideoAdListener) {
                            rewardVideoAdListener.onDownloadFinished();
                        }
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    // Same click-and-once rule as download finish; the listener gets an ApkEntity
                    // with only appName filled in.
                    if (isClick && !isInstallFinish) {
                        isInstallFinish = true;
                        hit("install_finished", true);
                        if (null != rewardVideoAdListener) {
                            ApkEntity apkEntity = new ApkEntity();
                            apkEntity.appName = appName;
                            rewardVideoAdListener.onInstalled(apkEntity);
                        }
                    }
                }

                @Override
                public void onIdle() {

                }
            });
        }
    }
}
