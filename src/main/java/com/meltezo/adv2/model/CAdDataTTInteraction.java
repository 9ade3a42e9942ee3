/*
 * Requests a full-screen video ad as soon as it is constructed and reports the result to
 * adCallBack: on success the ad is stored and this wrapper is passed to onAdLoad, and a null,
 * failed or repeated ad goes to onAdFail. renderScreen then attaches interaction and download
 * listeners that turn SDK events into hits and calls on the shared eventListener, and shows the ad
 * on the given activity. adEntity stays null until the SDK answers, and calling renderScreen
 * before then reports a render failure instead of showing anything.
 */
package com.meltezo.adv2.model;

import debug.RepeatChecker;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.model.insert.CAdInsertBase;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import creator.V2Log;

public class CAdDataTTInteraction extends CAdInsertBase<TTFullScreenVideoAd> {

    /**
     * Receives exactly one outcome per request, either onAdLoad or onAdFail.
     */
    private AdCallBack<CAdData> adCallBack;
    private Activity mActivity;
    protected boolean isDownloadFinish;
    protected boolean isStartDownLoad;
    /**
     * Set by a video bar click; the download-finished and installed hits are sent only after it is
     * set.
     */
    protected boolean isClick;
    protected boolean isInstallFinish;


    /**
     * Passes a null ad to the base class because the ad arrives later, in the load callback.
     */
    public CAdDataTTInteraction(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdData> adCallBack) {
        super(null, config);
        this.mActivity = activity;
        this.adCallBack = adCallBack;
        // Called last so that mActivity and adCallBack are set before any SDK callback can use
        // them.
        requestAd();
    }

    @Override
    public void renderScreen(Activity activity) {
        super.renderScreen(activity);
        if (adEntity == null) {
            eventListener.onRenderFail();
            return;
        }
        V2Log.log("adSdk **** 请求全屏广告成功 AdType：" + config.getAdType());
        // The listeners are attached before showFullScreenVideoAd, so no event from the show is
        // lost.
        adEntity.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                eventListener.onAdShow();
                // Defaults to the current time; a request_id replaces it and a tag_id is appended
                // after "@", so "r1" and "t2" give "r1@t2", and a tag alone gives the time
                // followed by "@t2".
                String otherMsg = System.currentTimeMillis() + "";
                if (adEntity != null && adEntity.getMediaExtraInfo() != null) {
                    Object requestObj = adEntity.getMediaExtraInfo().get("request_id");
                    Object tagObj = adEntity.getMediaExtraInfo().get("tag_id");
                    if (requestObj != null) {
                        otherMsg = requestObj.toString();
                    }
                    if (tagObj != null) {
                        otherMsg = otherMsg + "@" + tagObj.toString();
                    }
                }
                CAdDataTTInteraction.this.hitShow("tt", otherMsg);
            }

            @Override
            public void onAdVideoBarClick() {
                // The click hit is sent first, then the listener chain runs, and only then is
                // isClick set.
                CAdDataTTInteraction.this.hit("click", false);
                eventListener.onAdClick(null);
                isClick = true;
            }

            @Override
            public void onAdClose() {
                CAdDataTTInteraction.this.hit("close", false);
                eventListener.onAdClose();
            }

            @Override
            public void onVideoComplete() {
                // Video completion reaches the caller as timeOver.
                eventListener.timeOver();
            }

            @Override
            public void onSkippedVideo() {
                CAdDataTTInteraction.this.hit("skip", false);
                eventListener.onAdSkip();

            }
        });
        adEntity.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Progress callbacks repeat during a download, so the flag limits the download hit
                // to the first one for this wrapper.
                if (!isStartDownLoad) {
                    CAdDataTTInteraction.this.hit("download", true);
                    isStartDownLoad = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                CAdDataTTInteraction.this.hit("download_failed", true);

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                // Sent once, and only when the user clicked the ad first.
                if (isClick && !isDownloadFinish) {
                    isDownloadFinish = true;
                    CAdDataTTInteraction.this.hit("download_finish", true);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                // Like the finished hit, this is sent at most once and only after a click.
                if (isClick && !isInstallFinish) {
                    isInstallFinish = true;
                    CAdDataTTInteraction.this.hit("install_finished", true);
                }
            }
        });
        adEntity.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
    }

    /**
     * Asks for one ad whose width comes from the config, with a height of 0, deep links allowed
     * and orientation 1.
     */
    private void requestAd() {
        V2Log.log("adSdk **** 请求全屏广告 adType:" + config.getAdType() + "  posId:" + config.getPosId());
        TTAdSdk.getAdManager().createAdNative(mActivity).loadFullScreenVideoAd(new AdSlot.Builder()
                .setCodeId(config.getPosId())
                .setExpressViewAcceptedSize(config.getAdWidth(), 0)
                .setAdCount(1)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .build(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                V2Log.log("adSdk **** 请求全屏广告失败 ErrorCode：" + code + "  Message:" + message);

                adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:" + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (ad == null) {
                    adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:TTFullScreenVideoAd load failed");
                    return;
                } else {
                    // The repeat check runs only when the remote config's isReatMove equals 1; a
                    // repeated ad is reported as a failure and is not stored.
                    if (AdConfigData.getInstance().getConfig().isReatMove == 1
                            && RepeatChecker.isRepeatFullScreen(ad, config)) {
                        adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:TTFullScreenVideoAd repeat");
                    } else {
                        // adEntity is stored before onAdLoad, so a receiver that renders at once
                        // finds the ad.
                        adEntity = ad;
                        adCallBack.onAdLoad(CAdDataTTInteraction.this);
                    }
                }
            }

            // Cache callbacks are ignored, since success is already reported from
            // onFullScreenVideoAdLoad.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }


}
