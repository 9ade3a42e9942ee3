/*
 * Bridges the model's request callbacks to the caller's load listener. Each outcome (error,
 * success or timeout) becomes a notifier runnable posted to the presenter's main-looper handler,
 * so the listener is always called on the main thread.
 */
package payload;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.listener.INewTanxExpressAd;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.request.TanxError;

import java.util.ArrayList;
import java.util.List;

public final class RequestListener implements ITanxRequestLoader.ITanxRequestListener {

    public final BaseAdPresenter presenter;
    public final ITanxAdLoader.OnAdLoadListener listener;

    public RequestListener(BaseAdPresenter presenter, ITanxAdLoader.OnAdLoadListener listener) {
        super();
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    public void onError(TanxError tanxError) {
        presenter.handler.post(new ErrorNotifier(this, tanxError));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(List list) {
        // Converts each returned ad in order before posting anything. An empty list produces an
        // empty list for onLoaded.
        ArrayList<INewTanxExpressAd> expressAds = new ArrayList<>(list.size());
        for (ITanxAd ad : (List<ITanxAd>) list) {
            expressAds.add(presenter.toExpressAd(ad));
        }
        presenter.handler.post(new LoadedNotifier(this, expressAds));
    }

    @Override
    public void onTimeOut() {
        presenter.handler.post(new TimeOutNotifier(this));
    }

}
