/*
 * Base presenter that sends an ad request through its model and delivers the results to a load
 * listener on the main thread. request wraps the caller's listener in a RequestListener. That
 * listener converts each loaded ad with the subclass's toExpressAd and posts each callback through
 * the main-looper handler held here.
 */
package payload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.template.rendering.presenter.IPresenter;
import com.alimm.tanx.core.ad.listener.INewTanxExpressAd;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.listener.model.IModel;
import com.alimm.tanx.core.ad.model.BaseModel;
import com.alimm.tanx.core.request.TanxAdSlot;

public abstract class BaseAdPresenter implements IPresenter {

    public final IModel model;
    public final Context context;
    public final Handler handler;

    public BaseAdPresenter(Context context, BaseModel model) {
        super();
        this.context = context;
        this.model = model;
        // Bound to the main looper, so every callback RequestListener posts runs on the main
        // thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public IPresenter request(TanxAdSlot adSlot, ITanxAdLoader.OnAdLoadListener listener) {
        // Passes a time of 0 to the three-argument form.
        return request(adSlot, listener, 0);
    }

    @Override
    public IPresenter request(TanxAdSlot adSlot, ITanxAdLoader.OnAdLoadListener listener, long time) {
        // With no listener, no request is sent at all.
        if (listener == null) {
            return this;
        }
        model.sendRequest(adSlot, new RequestListener(this, listener), time);
        return this;
    }

    @Override
    public IPresenter destroy() {
        return this;
    }

    /**
     * RequestListener calls this once per loaded ad, before the result list is posted to the main
     * thread.
     */
    public abstract INewTanxExpressAd toExpressAd(ITanxAd tanxAd);

}
