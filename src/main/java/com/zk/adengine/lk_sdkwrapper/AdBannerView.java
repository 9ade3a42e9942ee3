package com.zk.adengine.lk_sdkwrapper;

import android.app.Activity;
import android.content.Context;

import com.wrapper.ZkViewSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * The banner form of AdWebView, which AdViewFactory places and shows on the main thread.
 */
public class AdBannerView extends AdWebView {

    public AdBannerView(Activity activity, Context context, int orientation, String url, HashMap storage, int nType,
                        Map args, ZkViewSDK.Callback adapter) {
        super(activity, context, orientation, url, storage, nType, args, adapter);
    }
}
