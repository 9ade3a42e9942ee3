/*
 * Runnable posted to the main-thread handler that passes a request error on to the load listener
 * kept in the RequestListener.
 */
package payload;

import com.alimm.tanx.core.request.TanxError;

public final class ErrorNotifier implements Runnable {

    public final RequestListener requestListener;
    public final TanxError error;

    public ErrorNotifier(RequestListener requestListener, TanxError error) {
        super();
        this.requestListener = requestListener;
        this.error = error;
    }

    @Override
    public void run() {
        requestListener.listener.onError(error);
    }

}
