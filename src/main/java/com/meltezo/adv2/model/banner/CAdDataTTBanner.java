/*
 * Wraps an express banner from the TTAdSdk library as a CAdData. The constructor calls getAd,
 * which asks the SDK for one banner. On success it keeps the first result as adEntity and reports
 * onAdLoad; errors and empty results report onAdFail. After loading, renderTemplate binds the
 * interaction and download listeners and either attaches an already rendered view or starts
 * rendering, and onRenderSuccess attaches the view to the latest container. setDislikeListener
 * binds the dislike callback, which clears that container when a reason is chosen.
 */
package com.meltezo.adv2.model.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.meltezo.adv2.model.CAdBase;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.DislikeListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import java.util.List;

/**
 * 穿山甲 Banner 模板广告
 */
public class CAdDataTTBanner extends CAdBase<TTNativeExpressAd> {

    private Activity activity;
    /**
     * isDownLoadStart lets the "download" hit go out once per download and gates
     * "download_finish". isRender records a finished render, so later renderTemplate calls reuse
     * the view instead of rendering again.
     */
    private boolean isDownLoadStart;//是否开始下载
    private boolean isRender;//是否渲染成功
    private AdCallBack adCallBack;
    /**
     * Holds the container from the latest renderTemplate call; both onRenderSuccess and the
     * dislike selection act on this one.
     */
    private ViewGroup container;

    public CAdDataTTBanner(Activity activity, BaseAdRequestConfig baseAdRequestConfig, AdCallBack adCallBack) {
        super(null, baseAdRequestConfig);
        this.activity = activity;
        this.adCallBack = adCallBack;
        getAd();
    }

    @Override
    public int getRenderType() {
        return 3;
    }

    @Override
    public int getMaterialType() {
        return 101;
    }

    @Override
    public void registerClickView(Activity activity, ViewGroup container,
                                  List<View> clickViews, List<View> creativeViews) {
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public CAdData.InteractionType getInteractionType() {
        return null;
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public void renderTemplate(ViewGroup container) {
        super.renderTemplate(container);
        // Returns silently when no ad is held, as after a failed load or destroy. The container is
        // stored before the listeners are bound so that a render finishing later knows where to
        // attach.
        if(adEntity == null)return;
        this.container = container;
        bindAdListener();
        if (isRender) {
            // A View can have only one parent, so on a repeat call the rendered view is first
            // removed from its old parent; addView would otherwise throw.
            ViewGroup viewGroup = (ViewGroup) adEntity.getExpressAdView().getParent();
            if (viewGroup != null) viewGroup.removeAllViews();
            if(container.getChildCount() > 0) container.removeAllViews();
            this.container.addView(adEntity.getExpressAdView());
        } else {
            //调用render开始渲染广告
            adEntity.render();
        }
    }

    @Override
    public void setDislikeListener(DislikeListener dislikeListener) {
        // bindDislike reads adEntity directly, so this must be called after the ad has loaded.
        super.setDislikeListener(dislikeListener);
        bindDislike();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adEntity != null) {
            adEntity.destroy();
            // Clearing adEntity makes later renderTemplate calls return early.
            adEntity = null;
        }
    }

    public void getAd() {
        // Requests exactly one ad sized to the configured width and height, and only the first
        // item of the result is used.
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(config.getPosId())
                .setAdCount(1)
                //期望模板广告view的size
                .setExpressViewAcceptedSize(config.getAdWidth(), config.getAdHight())
                .setImageAcceptedSize(640, 320)
                .build();
        //请求 banner 模板广告
        TTAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Only the message is passed on; the error code is dropped.
                adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:tt banner onError:"+msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result is a failure.
                if (list == null || list.size() == 0){
                    adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:tt banner onNativeExpressAdLoad empty");
                    return;
                }
                CAdDataTTBanner.this.adEntity = list.get(0);
                // 30 * 1000 = 30000 ms between banner rotations. Loading is reported before any
                // rendering, which waits for renderTemplate.
                adEntity.setSlideIntervalTime(30 * 1000);
                adCallBack.onAdLoad(CAdDataTTBanner.this);
            }
        });
    }

    // =========================    设置透传监听器start   =========================

    private void bindAdListener() {
        adEntity.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // The second hit argument is true only for download-type ads. Since
                // getInteractionType returns null in this class, it is false here.
                hit("click", getInteractionType() == CAdData.InteractionType.DOWNLOAD);
                eventListener.onAdClick(view);
                // isClick is set after the click is reported and later gates the install hit.
                isClick = true;
            }

            @Override
            public void onAdShow(View view, int type) {
                hit("exposure", getInteractionType() == CAdData.InteractionType.DOWNLOAD);
                eventListener.onAdShow();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // isRender stays false, so the next renderTemplate call starts render again.
                eventListener.onRenderFail();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                isRender = true;
                // The view is attached only if a container has been stored; otherwise a later
                // renderTemplate call attaches it, because isRender is now true.
                if (container != null) {
                    container.removeAllViews();
                    container.addView(view);
                }
            }
        });

        adEntity.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // onDownloadActive repeats with each progress update, so the flag lets only the
                // first call per download send the hit.
                if (!isDownLoadStart) {
                    hit("download", true);
                    isDownLoadStart = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                // Finishing clears the flag. A finish with no seen start sends nothing, and a
                // later download can report its start again.
                if(isDownLoadStart){
                    isDownLoadStart = false;
                    hit("download_finish", getInteractionType() == CAdData.InteractionType.DOWNLOAD);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                // Installs are counted only when this ad was clicked first.
                if (isClick) {
                    hit("install_finished", getInteractionType() == CAdData.InteractionType.DOWNLOAD);
                }
            }
        });
    }

    private void bindDislike() {
        adEntity.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int i, String value, boolean b) {
                // The container is cleared before the listener is told, so the ad disappears
                // whatever the listener does.
                container.removeAllViews();//用户选择不喜欢原因后，移除广告展示
                if (dislikeListener != null) {
                    dislikeListener.onSelected(i, value);
                }
            }

            @Override
            public void onCancel() {
                if (dislikeListener != null) {
                    dislikeListener.onCancel();
                }
            }
        });
    }

    // =========================    设置透传监听器end   =========================
}
