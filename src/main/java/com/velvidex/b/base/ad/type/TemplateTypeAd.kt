package com.velvidex.b.base.ad.type

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.callback.AdEventListener
import com.meltezo.base.sdk.ad.delegate.IAdDelegate
import com.meltezo.base.sdk.util.Ui

class TemplateTypeAd  : IAdDelegate()  {

    override fun renderAd(cAdData: CAdData?, baseActivity: Activity, viewGroup: ViewGroup) {
        // Nothing is added, rendered or listened to without data or after the activity is
        // destroyed.
        if (cAdData == null || baseActivity.isDestroyed) {
            return
        }
        Ui.add(viewGroup)
        cAdData.renderTemplate(viewGroup)
        // Only show and click reach the delegate callbacks; close, skip, timeout and render
        // failure do nothing.
        cAdData.setAdEventListener(object : AdEventListener {
            override fun onAdShow() {
                invokeRenderImageCall()
            }

            override fun onAdClose() {
            }

            override fun onAdClick(view: View?) {
                invokeAdClickCall()
            }

            override fun onAdSkip() {
            }

            override fun timeOver() {
            }

            override fun onRenderFail() {
            }
        })

    }
}
