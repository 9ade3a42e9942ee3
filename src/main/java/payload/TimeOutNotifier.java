/*
 * Runnable posted to the main-thread handler that reports a request timeout to the load listener
 * kept in the RequestListener.
 */
package payload;

public final class TimeOutNotifier implements Runnable {

    public final RequestListener requestListener;

    public TimeOutNotifier(RequestListener requestListener) {
        super();
        this.requestListener = requestListener;
    }

    @Override
    public void run() {
        requestListener.listener.onTimeOut();
    }

}
