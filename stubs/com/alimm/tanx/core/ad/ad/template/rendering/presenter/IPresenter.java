// Stand-in for the Tanx ad SDK's IPresenter: requests ads for a slot.
package com.alimm.tanx.core.ad.ad.template.rendering.presenter;

import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.request.TanxAdSlot;

public interface IPresenter {
    IPresenter request(TanxAdSlot adSlot, ITanxAdLoader.OnAdLoadListener listener);

    IPresenter request(TanxAdSlot adSlot, ITanxAdLoader.OnAdLoadListener listener, long timeoutMs);

    IPresenter destroy();
}
