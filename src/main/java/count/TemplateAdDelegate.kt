/*
 * Renders a template ad. Unlike the draw delegate, it fires the render-image callback before it
 * shows the container and calls renderTemplate on it.
 */
package count

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.delegate.IAdDelegate

class TemplateAdDelegate :IAdDelegate(){

    override fun renderAd(data: CAdData?, realContext: Activity, container: ViewGroup?) {
        super.renderAd(data, realContext, container)
        invokeRenderImageCall()
        container?.visibility = View.VISIBLE
        data?.renderTemplate(container);
    }
}
