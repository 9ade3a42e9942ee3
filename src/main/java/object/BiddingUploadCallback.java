package object;

import com.alimm.tanx.core.net.callback.NetWorkCallBack;
import com.alimm.tanx.core.utils.LogUtils;

/**
 * 价格上传callback
 */
public final class BiddingUploadCallback implements NetWorkCallBack {
    @Override
    public final void error(final int code, final String msg, final String detail) {
        LogUtils.d("BiddingUpload", detail);
    }

    @Override
    public final void succ(final Object result) {
        // result must be non-null, because succ calls toString on it to log it.
        LogUtils.d("BiddingUpload", result.toString());
    }
}
