/*
 * Adapts network results to an ExposeResultCallback, logging each result and then notifying the
 * callback when one was supplied.
 */
package open;

import com.alibaba.fastjson.JSON;
import com.alimm.tanx.core.net.callback.NetWorkCallBack;
import com.alimm.tanx.core.utils.LogUtils;

import common.ExposeResultCallback;

/**
 * 曝光上传callback，仅用于转换callback
 */
public final class ExposeNetCallback implements NetWorkCallBack {
    public final ExposeResultCallback callback;

    public ExposeNetCallback(ExposeResultCallback exposeCallback) {
        this.callback = exposeCallback;
    }

    @Override
    public final void error(int code, String msg, String detail) {
        LogUtils.d("ExposeManager", detail);
        if (callback != null) {
            // The callback receives the code and the detail text, not msg.
            callback.onFail(code, detail);
        }
    }

    @Override
    public final void succ(Object result) {
        // The result is serialized with fastjson for the log before the callback runs.
        LogUtils.d("ExposeManager", JSON.toJSONString(result));
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
