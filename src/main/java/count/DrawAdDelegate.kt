/*
 * Renders a draw-style ad: after the base renderAd runs, it shows the container, lets the ad data
 * draw into it, and then fires the render-image callback.
 */
package count

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.delegate.IAdDelegate

class DrawAdDelegate: IAdDelegate() {
    override fun renderAd(adData: CAdData?, realContext: Activity, container: ViewGroup?) {
        super.renderAd(adData, realContext, container)
        container?.visibility = View.VISIBLE
        adData?.renderDraw(container)
        invokeRenderImageCall()
    }
}
