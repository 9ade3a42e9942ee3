// Stand-in for the Tanx ad SDK's ExpressSplashAdModel: a request answers on the main looper with one
// plain splash ad for the slot, or a 'no fill' error for a slot without a pid.
package com.alimm.tanx.core.ad.ad.splash.model;

import android.text.TextUtils;

import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.ad.model.BaseModel;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.utils.UIThreadUtils;

import java.util.Collections;

public class ExpressSplashAdModel extends BaseModel {
    @Override
    public void sendRequest(final TanxAdSlot adSlot, final ITanxRequestLoader.ITanxRequestListener listener, long timeoutMs) {
        UIThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (adSlot == null || TextUtils.isEmpty(adSlot.getPid())) {
                    listener.onError(new TanxError(-1, "no fill"));
                } else {
                    listener.onSuccess(Collections.singletonList(new SplashAd(adSlot)));
                }
            }
        });
    }
}
