/*
 * Reports monitor commit results both to a caller's ExposeCallback and to TanxExposerUt. The
 * caller's callback is held weakly, so it is skipped once collected. It is notified only when the
 * model has a parent that is not yet in ExposeMonitorManager.reportedModels, and markReported is
 * then called. Later results of the same parent therefore only log. The UT report is sent on every
 * call either way.
 */
package open;

import com.alimm.tanx.core.ad.event.track.expose.ExposeCallback;
import com.alimm.tanx.core.ut.impl.TanxExposerUt;
import com.alimm.tanx.core.utils.LogUtils;
import com.pririrex.exposer.achieve.UtMonitorType;
import com.pririrex.monitor.callback.ITanxCommitStatus;
import com.pririrex.monitor.model.TanxMonitorModel;
import com.pririrex.monitor.model.TanxMonitorSingleUrlModel;
import com.pririrex.monitor.model.TanxMonitorType;

import java.lang.ref.WeakReference;

public final class WeakCommitStatusCallback implements ITanxCommitStatus {

    /**
     * Raw weak reference to the ExposeCallback; each read casts it back and may get null.
     */
    public final WeakReference callbackRef;

    public WeakCommitStatusCallback(ExposeCallback exposeCallback) {
        this.callbackRef = new WeakReference<>(exposeCallback);
    }

    @Override
    public final void success(final TanxMonitorSingleUrlModel tanxMonitorSingleUrlModel) {
        LogUtils.d("ExposeManager", "StaticCommitCallback success:"
                + "url=" + tanxMonitorSingleUrlModel.getOriginUrl() + ";"
                + "exposeParams=" + tanxMonitorSingleUrlModel.toString());
        TanxMonitorModel monitorModel = tanxMonitorSingleUrlModel.getParent();
        // A model with no parent takes the else branch and is treated as already handled.
        if (monitorModel != null && !ExposeMonitorManager.reportedModels.contains(tanxMonitorSingleUrlModel.getParent())) {
            ExposeCallback statusCallback = (ExposeCallback) callbackRef.get();
            if (statusCallback != null) {
                statusCallback.onSucceed(0, tanxMonitorSingleUrlModel.getOriginUrl());
            }
            // markReported runs even when the weak callback has been cleared, so a collected
            // callback still consumes the one report.
            ExposeMonitorManager.markReported(tanxMonitorSingleUrlModel);
        } else {
            LogUtils.d("ExposeManager", "StaticCommitCallback has invoke callback");
        }
        // Sent whether or not the caller's callback ran, with the same type mapping as
        // CommitStatusCallback: CLICK, EXPOSE, otherwise INTERACT.
        TanxExposerUt.sendMonitorSuc(
                tanxMonitorSingleUrlModel.getMonitorType() == TanxMonitorType.Companion.getCLICK()
                        ? UtMonitorType.CLICK
                        : (tanxMonitorSingleUrlModel.getMonitorType() == TanxMonitorType.Companion.getEXPOSE()
                        ? UtMonitorType.EXPOSE
                        : UtMonitorType.INTERACT),
                tanxMonitorSingleUrlModel.getOriginUrl(),
                ExposeMonitorManager.convertUtArgs(tanxMonitorSingleUrlModel.getUtArgs())
        );
    }

    @Override
    public final void fail(final TanxMonitorSingleUrlModel tanxMonitorSingleUrlModel) {
        LogUtils.d("ExposeManager", "StaticCommitCallback fail:"
                + "url=" + tanxMonitorSingleUrlModel.getOriginUrl() + ";"
                + "exposeParams=" + tanxMonitorSingleUrlModel.toString());
        TanxMonitorModel monitorModel = tanxMonitorSingleUrlModel.getParent();
        if (monitorModel != null && !ExposeMonitorManager.reportedModels.contains(tanxMonitorSingleUrlModel.getParent())) {
            ExposeCallback statusCallback = (ExposeCallback) callbackRef.get();
            if (statusCallback != null) {
                // A null error code reaches the caller's callback as -1 but goes into the UT
                // report below as 0.
                statusCallback.onFail(tanxMonitorSingleUrlModel.getErrorCode() == null ? -1 : tanxMonitorSingleUrlModel.getErrorCode(),
                        tanxMonitorSingleUrlModel.getErrorMsg(),
                        tanxMonitorSingleUrlModel.getOriginUrl());
            }
            ExposeMonitorManager.markReported(tanxMonitorSingleUrlModel);
        } else {
            LogUtils.d("ExposeManager", "StaticCommitCallback has invoke callback");
        }
        // Failure UT report is sent whether or not the caller's callback ran.
        TanxExposerUt.sendMonitorFail(
                tanxMonitorSingleUrlModel.getMonitorType() == TanxMonitorType.Companion.getCLICK()
                        ? UtMonitorType.CLICK
                        : (tanxMonitorSingleUrlModel.getMonitorType() == TanxMonitorType.Companion.getEXPOSE()
                        ? UtMonitorType.EXPOSE
                        : UtMonitorType.INTERACT),
                tanxMonitorSingleUrlModel.getOriginUrl(),
                tanxMonitorSingleUrlModel.getErrorCode() == null ? 0 : tanxMonitorSingleUrlModel.getErrorCode(),
                tanxMonitorSingleUrlModel.getErrorMsg(),
                ExposeMonitorManager.convertUtArgs(tanxMonitorSingleUrlModel.getUtArgs())
        );
    }
}
