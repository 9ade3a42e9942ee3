package plugin;

import com.alimm.tanx.core.request.TanxError;

/**
 * Posted to the UI thread by SplashRequestListener: hands the request's error to the listener.
 */
public final class ErrorTask implements Runnable {
  public final SplashRequestListener request;
  public final TanxError error;

  public ErrorTask(SplashRequestListener request, TanxError error) {
    this.request = request;
    this.error = error;
  }

  @Override
  public final void run() {
    if (request.listener != null) {
      request.listener.onError(error);
    }
  }
}
