/*
 * Base for splash-ad templates. The constructor stores the controller, context, parent, ad and bid
 * info, and registers a window-focus listener on the parent. It then inflates and hides the
 * subclass's view stub, calls the subclass's initView, and attaches a do-nothing click listener.
 * Subclasses supply getStubId and initView, and initView must set clickMessageContainer.
 */
package number;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.utils.CountDownComponent;

import plugin.SplashController;

public abstract class BaseTemplate {
    public View clickMessageContainer;
    public Context context;
    public ITanxAd ad;
    public BidInfo bidInfo;
    public ViewGroup parent;
    public View countAndSkipContainer;
    public ViewStub templateStub;
    public SplashController listener;
    public CountDownComponent countDownComponent;
    public boolean inflated = false;
    public abstract int getStubId();
    public BaseTemplate(SplashController listener, Context context, ViewGroup parent, ITanxAd ad) {

        // With no ad or no bid info, every field stays unset and no views are touched.
        if (ad == null || ad.getBidInfo() == null) {
            return;
        }
        this.context = context;
        this.parent = parent;
        this.ad = ad;
        bidInfo = ad.getBidInfo();
        this.listener = listener;
        // The cast means that only SplashTemplate instances can be built; any other subclass
        // throws ClassCastException here.
        parent.getViewTreeObserver().addOnWindowFocusChangeListener(new WindowFocusListener((SplashTemplate) this));
        if (templateStub == null) {
            templateStub = (ViewStub) parent.findViewById(getStubId());
            templateStub.inflate();
            templateStub.setVisibility(View.INVISIBLE);
        }
        // initView runs from the superclass constructor, before any subclass field initializers
        // have run.
        initView();
        clickMessageContainer.setOnClickListener(new EmptyClickListener());

    }
    public abstract void initView();

    /**
     * Does nothing when no countdown component has been set.
     */
    public void cancelCountDown() {
        if (countDownComponent != null) {
            countDownComponent.stopCountDown();
        }
    }

}
