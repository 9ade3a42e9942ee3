/*
 * Runs on the UI thread after a splash request timeout, logging the sync flag and telling the load
 * listener.
 */
package plugin;

import com.alimm.tanx.core.ad.ad.feed.tanxc_byte;

public final class TimeoutTask implements Runnable {
  public final SplashRequestListener request;

  public TimeoutTask(SplashRequestListener request) {
    this.request = request;
  }

  @Override
  public final void run() {
    tanxc_byte.tanxc_do(new StringBuilder("开屏请求超时 syncReq= "), request.sync, "SplashAdPresenter");
    // With no listener the timeout is only logged.
    if (request.listener != null) {
      request.listener.onTimeOut();
    }
  }
}
