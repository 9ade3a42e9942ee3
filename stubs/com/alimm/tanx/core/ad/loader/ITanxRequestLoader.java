// Stand-in for the Tanx ad SDK's ITanxRequestLoader and its request listener.
package com.alimm.tanx.core.ad.loader;

import com.alimm.tanx.core.request.TanxError;

import java.util.List;

public interface ITanxRequestLoader {
    interface ITanxRequestListener {
        void onSuccess(List ads);

        void onError(TanxError error);

        void onTimeOut();
    }
}
