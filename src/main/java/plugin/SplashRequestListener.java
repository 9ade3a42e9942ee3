/*
 * Receives splash request results and posts each outcome (error, success or timeout) to the UI
 * thread as a task holding this listener. The load listener is therefore called on the UI thread.
 */
package plugin;

import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.utils.UIThreadUtils;

import java.util.List;

public final class SplashRequestListener implements ITanxRequestLoader.ITanxRequestListener {
  public final ITanxAdLoader.OnAdLoadListener listener;
  public final SplashAdapter adapter;
  /**
   * Passed on to the tasks; TimeoutTask writes it to the log.
   */
  public final boolean sync;

  public SplashRequestListener(SplashAdapter adapter, boolean sync, ITanxAdLoader.OnAdLoadListener listener) {
    this.adapter = adapter;
    this.sync = sync;
    this.listener = listener;
  }

  @Override
  public final void onError(TanxError tanxError) {
    UIThreadUtils.post(new ErrorTask(this, tanxError));
  }

  @Override
  public final void onSuccess(List list) {
    UIThreadUtils.post(new SuccessTask(this, list));
  }

  @Override
  public final void onTimeOut() {
    UIThreadUtils.post(new TimeoutTask(this));
  }
}
