/*
 * Wraps an already loaded template ad whose view is rendered by the SDK. renderTemplate binds the
 * interaction and download listeners, and then either starts a render, after which onRenderSuccess
 * puts the view into the container, or, once a render has succeeded, moves the existing view into
 * the new container. Clicks, shows and download progress go to hit reports and to the shared
 * eventListener. setDislikeListener also binds the SDK dislike dialog, which empties the container
 * when a reason is chosen. destroy frees the SDK ad and sets adEntity to null, after which
 * renderTemplate returns at once.
 */
package com.meltezo.adv2.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.meltezo.base.sdk.ad.callback.DislikeListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import java.util.List;

public class CAdDataTTTemplate extends CAdBase<TTNativeExpressAd> {

    /**
     * Set in onRenderSuccess; it chooses between moving the rendered view and starting a new
     * render.
     */
    private boolean isRender;
    /**
     * Kept because the render-success and dislike callbacks run later and must reach the
     * container.
     */
    private ViewGroup container;
    private boolean isDownLoadStart;
    private Activity activity;

    public CAdDataTTTemplate(Activity activity, TTNativeExpressAd ad, BaseAdRequestConfig config) {
        super(ad, config);
        this.activity = activity;
    }

    @Override
    public void registerClickView(Activity activity, ViewGroup clickView, List<View> clickViews, List<View> creativeViews) {
    }

    @Override
    public void renderTemplate(ViewGroup container) {
        super.renderTemplate(container);
        if (adEntity == null) {
            return;
        }
        this.container = container;
        // The listeners are bound again on each call, so callbacks always use the most recent
        // container.
        bindAdListener();
        if (isRender) {
            // The rendered view is first removed from its old parent, because Android throws when
            // adding a view that still has a parent.
            ViewGroup viewGroup = (ViewGroup) adEntity.getExpressAdView().getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            this.container.addView(adEntity.getExpressAdView());
        } else {
            adEntity.render();
        }
    }

    @Override
    public int getAdType() {
        // A fixed type code; the base class passes it to every hit report.
        return 1014;
    }

    @Override
    public InteractionType getInteractionType() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public int getRenderType() {
        return 3;
    }

    @Override
    public int getMaterialType() {
        // Maps the SDK image mode to a material code: 3 gives 201, 4 gives 301, 5 gives 10001, and
        // any other mode gives 101. adEntity must not be null here.
        switch (adEntity.getImageMode()) {
            case 3:
                return 201;
            case 4:
                return 301;
            case 5:
                return 10001;
            default:
                return 101;
        }
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public void setDislikeListener(DislikeListener listener) {
        super.setDislikeListener(listener);

        // The dislike callback is bound when the listener is set, not in renderTemplate.
        bindDislike();
    }

    private void bindDislike() {
        adEntity.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            /**
             * 用户选择不喜欢原因后，移除广告展示
             */
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Uses the container stored by renderTemplate to remove the ad once a reason is
                // chosen.
                container.removeAllViews();
                if (dislikeListener != null) {
                    dislikeListener.onSelected(position, value);
                }
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onCancel() {
                if (dislikeListener != null) {
                    dislikeListener.onCancel();
                }
            }
        });
    }

    private void bindAdListener() {
        adEntity.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // The flag is true only for the DOWNLOAD type; getInteractionType returns null
                // here, so it is false.
                CAdDataTTTemplate.this.hit("click", getInteractionType() == InteractionType.DOWNLOAD);
                eventListener.onAdClick(view);
                isClick = true;

            }

            @Override
            public void onAdShow(View view, int type) {
                CAdDataTTTemplate.this.hit("exposure", getInteractionType() == InteractionType.DOWNLOAD);
                eventListener.onAdShow();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                eventListener.onRenderFail();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                isRender = true;
                // Replaces whatever the container held with the newly rendered view.
                container.removeAllViews();
                container.addView(view);
            }
        });
        adEntity.setDownloadListener(new TTAppDownloadListener() {

            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the first progress callback of each download sends the start hit.
                if (!isDownLoadStart) {
                    CAdDataTTTemplate.this.hit("download", true);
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
                // Finish is reported only after a start was seen, and the flag is cleared so a
                // later download reports its start again.
                if (isDownLoadStart) {
                    isDownLoadStart = false;
                    CAdDataTTTemplate.this.hit("download_finish", getInteractionType() == InteractionType.DOWNLOAD);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                // Unlike the download hits, this has no once-only guard and is sent on every
                // install callback after a click.
                if (isClick) {
                    CAdDataTTTemplate.this.hit("install_finished", getInteractionType() == InteractionType.DOWNLOAD);
                }
            }
        });
    }

    @Override
    public void destroy() {
        // The SDK ad is freed once and adEntity is cleared, so a second destroy does nothing and
        // later renders return early.
        super.destroy();
        if (adEntity != null) {
            adEntity.destroy();
            adEntity = null;
        }
    }
}
