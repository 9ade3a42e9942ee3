/*
 * Forwards monitor commit results to TanxExposerUt as success or failure reports. Each callback
 * maps the model's monitor type to a UtMonitorType and converts its UT arguments through
 * ExposeMonitorManager. It holds no state and works only from the model it is given.
 */
package open;

import com.alimm.tanx.core.ut.impl.TanxExposerUt;
import com.pririrex.exposer.achieve.UtMonitorType;
import com.pririrex.monitor.callback.ITanxCommitStatus;
import com.pririrex.monitor.model.TanxMonitorSingleUrlModel;
import com.pririrex.monitor.model.TanxMonitorType;

public final class CommitStatusCallback implements ITanxCommitStatus {

    @Override
    public final void success(final TanxMonitorSingleUrlModel tanxMonitorSingleUrlModel) {
        // Types are compared with ==; anything equal to neither CLICK nor EXPOSE, including null,
        // is reported as INTERACT.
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
        // A null error code is sent as 0, since unboxing null would throw.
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
