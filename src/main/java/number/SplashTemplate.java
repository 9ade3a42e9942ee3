/*
 * Default splash template. initView finds the click-message and count-and-skip containers under
 * the parent and shows the extended click-message container with the ad's action text. It also
 * starts loading the advertiser logo when an image loader is registered. getStubId picks the
 * default splash stub, and getCloseView supplies no close view.
 */
package number;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alimm.tanx.core.R;
import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.template.rendering.splash.ITanxSplashInteractionListener;
import com.alimm.tanx.core.image.ImageManager;
import com.alimm.tanx.core.image.util.ImageConfig;
import com.alimm.tanx.core.image.util.ScaleMode;
import com.alimm.tanx.core.utils.LogUtils;

import plugin.SplashController;

public class SplashTemplate extends BaseTemplate {
    public ITanxSplashInteractionListener interactionListener;

    public SplashTemplate(SplashController listener, Context context, ViewGroup parent, ITanxAd ad) {
        super(listener, context, parent, ad);
    }

    @Override
    public void initView() {
        // Lookups fill only fields that are still null, and they yield null when there is no
        // parent.
        if (clickMessageContainer == null) {
            clickMessageContainer = (parent != null) ? parent.findViewById(R.id.splash_ad_click_message_container) : null;
        }
        if (countAndSkipContainer == null) {
            countAndSkipContainer = (parent != null) ? parent.findViewById(R.id.splash_ad_count_and_skip_container) : null;
        }
        // templateStub is non-null here because the base constructor assigns it before calling
        // initView.
        LogUtils.d("BaseTemplate", "initView mTemplateViewStub.getVisibility" + templateStub.getVisibility());

        // containerEx has no null check, so the parent layout must contain this view whenever
        // bidInfo is set.
        View containerEx = parent.findViewById(R.id.splash_ad_click_message_container_ex);
        parent.findViewById(R.id.splash_ad_count_and_skip_container_ex);
        // The title uses the fixed fallback text when there is no template config or when its
        // action text is empty.
        if (bidInfo != null) {
            ((TextView) clickMessageContainer.findViewById(R.id.splash_ad_txt_title)).setText(
                    (bidInfo.getTemplateConf() != null && !TextUtils.isEmpty(bidInfo.getTemplateConf().getActionText())) ? bidInfo.getTemplateConf().getActionText() : "点击跳转详情页或第三方应用");
            containerEx.setVisibility(View.VISIBLE);
            // This listener removes itself after the first layout pass.
            clickMessageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));

        }

        ImageView logo = (ImageView) ((parent != null) ? parent.findViewById(R.id.iv_ad_logo) : null);
        if (logo != null && bidInfo != null) {
            // The logo loads only with a non-empty URL and a registered loader; the image is
            // center-cropped, and the callback gets the target view and config.
            if (!TextUtils.isEmpty(bidInfo.getAdvLogo()) && ImageManager.getLoader() != null) {
                ImageConfig imageConfig = ImageManager.with(context).url(bidInfo.getAdvLogo()).scaleMode(ScaleMode.CENTER_CROP).build();
                ImageManager.getLoader().load(imageConfig, new AdLogoLoadCallback(logo, imageConfig));
            }
        }
    }

    @Override
    public int getStubId() {
        return R.id.xadsdk_splash_ad_stub_default;
    }

    public View getCloseView() {
        return null;
    }

}
