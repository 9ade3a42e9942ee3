/*
 * Runnable posted to the main-thread handler that delivers the converted express ads, as a single
 * list, to the load listener kept in the RequestListener.
 */
package payload;

import com.alimm.tanx.core.ad.listener.INewTanxExpressAd;

import java.util.ArrayList;
import java.util.List;

public final class LoadedNotifier implements Runnable {

    public final RequestListener requestListener;
    public final List<INewTanxExpressAd> ads;

    public LoadedNotifier(RequestListener requestListener, ArrayList<INewTanxExpressAd> ads) {
        this.requestListener = requestListener;
        this.ads = ads;
    }

    @Override
    public void run() {
        requestListener.listener.onLoaded(ads);
    }

}
