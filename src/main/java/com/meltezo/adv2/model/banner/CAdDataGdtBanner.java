/*
 * Wraps a GDT unified banner as a CAdData. The constructor requests the ad at once: a
 * UnifiedBannerView is created with this object as its listener, then on the main thread it
 * replaces the contents of the configured parent view and starts loading. SDK callbacks come back
 * here and become at most one onAdLoad or one onAdFail on the AdCallBack, plus show and click
 * events with matching "exposure" and "click" hits. Text and interaction accessors return null
 * because the banner draws its own content.
 */
package com.meltezo.adv2.model.banner;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meltezo.adv2.model.CAdBase;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.util.Ui;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 优量汇 Banner 广告
 */
public class CAdDataGdtBanner extends CAdBase<UnifiedBannerView> implements UnifiedBannerADListener {

    private Activity mActivity;
    private AdCallBack<CAdData> adCallBack;
    /**
     * These two flags let onAdLoad and onAdFail each fire at most once, even if the SDK repeats a
     * callback.
     */
    private boolean isLoaded;//是否加载成功
    private boolean isLoadedFail;//是否加载失败

    /**
     * requestAd runs last, after the activity and callback are stored, because it and the SDK
     * callbacks use both.
     */
    public CAdDataGdtBanner(Activity activity, BaseAdRequestConfig baseAdRequestConfig, AdCallBack<CAdData> callBack) {
        super(null, baseAdRequestConfig);
        mActivity = activity;
        adCallBack = callBack;
        requestAd();
    }

    @Override
    public int getRenderType() {
        return 3;
    }

    @Override
    public int getMaterialType() {
        return 10003;
    }

    /**
     * 重设 banner 宽高比例
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Height is the pixel width divided by 6.4. For example, a width that dp2px turns into 640
        // px gives round(640 / 6.4) = 100 px.
        return new FrameLayout.LayoutParams(Ui.dp2px(config.getAdWidth()), Math.round(Ui.dp2px(config.getAdWidth()) / 6.4f));
    }

    private void requestAd() {
        // Without a parent view there is nowhere to place the banner, so the request fails through
        // the callback and no SDK view is created.
        if (config.getParentView() == null) {
            adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:gdt banner fail: parentView is null");
            return;
        }
        adEntity = new UnifiedBannerView(mActivity, config.getPosId(), this);
        // Posting to the main looper keeps the view changes and loadAD on the UI thread, whatever
        // thread built this object. removeAllViews runs first so the banner ends up as the
        // parent's only child.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                config.getParentView().removeAllViews();
                config.getParentView().addView(adEntity, getUnifiedBannerLayoutParams());
                adEntity.loadAD();
            }
        });
    }

    @Override//注册需要点击的view
    public void registerClickView(Activity activity, ViewGroup container,
                                  List<View> clickViews, List<View> creativeViews) {
    }

    @Override
    public String getTitle() {
        return null;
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
    public void renderTemplate(ViewGroup container) {
        super.renderTemplate(container);
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adEntity != null) adEntity.destroy();
    }

    @Override
    public void onADReceive() {
        if (isLoaded) return;
        isLoaded = true;
        if (adCallBack != null) adCallBack.onAdLoad(this);
    }

    @Override
    public void onADExposure() {
        eventListener.onAdShow();
        hit("exposure", false);
    }

    @Override
    public void onADClosed() {

    }

    @Override
    public void onADClicked() {
        eventListener.onAdClick(null);
        hit("click", false);
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onNoAD(AdError adError) {
        if (isLoadedFail) return;
        isLoadedFail = true;
        if (adCallBack != null) adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:" + adError.getErrorMsg());
    }
}
