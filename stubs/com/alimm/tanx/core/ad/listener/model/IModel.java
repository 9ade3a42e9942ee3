// Stand-in for the Tanx ad SDK's IModel: sends an ad request.
package com.alimm.tanx.core.ad.listener.model;

import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.request.TanxAdSlot;

public interface IModel {
    void sendRequest(TanxAdSlot adSlot, ITanxRequestLoader.ITanxRequestListener listener, long timeoutMs);
}
