/*
 * Binds a native ad's data into a preset layout inside the given container. renderAd stores the ad
 * data and finds the title, description, image, icon, media and action views by id. It registers
 * the icon and the image frame as click views and the root ad layout as the creative view. It then
 * fills in the text, loads the image with Glide and picks the action icon from the interaction
 * type. A pulse started on the action button is held in pulseAnimator so that onDestroy can cancel
 * it and drop the ad data.
 */
package count

import android.animation.Animator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.meltezo.base.sdk.R
import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.delegate.IAdDelegate
import com.qq.e.ads.nativ.MediaView
import com.velvidex.base.library.widget.customize.RadiusImageView
import com.velvidex.base.library.widget.customize.RadiusRelativeLayout

import descriptor.AnimatorHelper
import descriptor.PlaceholderImages

class NativeAdDelegate : IAdDelegate() {


    /**
     * Set from the container during renderAd; hidden when an image material is shown instead.
     */
    @JvmField
    var mediaView: MediaView? = null
    /**
     * Holds the data from the last renderAd call that had a non-null container; onDestroy clears
     * it.
     */
    @JvmField
    var adData: CAdData? = null
    /**
     * Repeats forever once created, so it has to be cancelled in onDestroy; it is null when the
     * layout has no action view.
     */
    @JvmField
    var pulseAnimator: Animator? = null

    /**
     * cancelAnimators skips a null animator, so this also works when renderAd never ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        AnimatorHelper.cancelAnimators(pulseAnimator)
        adData = null
    }

    override fun renderAd(adData: CAdData?, realContext: Activity, container: ViewGroup?) {
        super.renderAd(adData, realContext, container)
        // With a null container, nothing is bound and adData is not stored, although
        // super.renderAd has already run.
        if (container != null) {
            this.adData = adData
            container.visibility = View.VISIBLE
            val rl_container = container.findViewById<RelativeLayout>(R.id.unique_ad_container)
            val fl_image_container = container.findViewById<RadiusRelativeLayout>(com.meltezo.adbase.`R$id`.image_container)
            val tv_title = container.findViewById<TextView>(com.meltezo.adbase.`R$id`.ad_title)
            val tv_desc = container.findViewById<TextView>(com.meltezo.adbase.`R$id`.ad_desc)
            val ad_image = container.findViewById<RadiusImageView>(com.meltezo.adbase.`R$id`.ad_image)
            val ad_icon = container.findViewById<ImageView>(com.meltezo.adbase.`R$id`.ad_icon)
            mediaView = container.findViewById(com.meltezo.adbase.`R$id`.gdt_mediaView)
            val btnAction = container.findViewById<ImageView>(com.meltezo.adbase.`R$id`.ad_action)
            val clickViews: MutableList<View> = ArrayList()
            val creativeViews: MutableList<View> = ArrayList()
            clickViews.add(ad_icon)
            clickViews.add(fl_image_container)
            creativeViews.add(rl_container)
            // Click registration and the pulse below both happen before the adData null check, so
            // the button pulses even when there is no data to show.
            adData?.registerClickView(realContext, container, clickViews, creativeViews)
            pulseAnimator = if (btnAction != null) AnimatorHelper.createPulse(btnAction) else null
            if (adData != null) {
                tv_desc?.text = adData.desc
                tv_title?.text = adData.title
                val adTypeText = adData.adType.toString()
                try {
                    adTypeText.substring(0, 4).toInt()
                }catch (ex:Exception){
                    ex.printStackTrace()
                }
                // The icon view is hidden for every ad that has data, even though it is registered
                // as a click view.
                ad_icon?.visibility = ImageView.GONE
                /** 加载图片广告  */
                val videoMaterialType = 10001

                // Only materials whose materialType differs from videoMaterialType fetch an image
                // and hide the media view. For the video type, invokeRenderImageCall is never
                // reached in this method.
                if (ad_image != null && adData.materialType != videoMaterialType) {
                    mediaView?.visibility = View.GONE
                    Glide.with(realContext)
                            .asBitmap()
                            .load(adData.imageUrl)
                            .into(object : CustomTarget<Bitmap?>() {
                                // The render callback fires only once the bitmap arrives, so a
                                // failed load never signals a render; onLoadCleared leaves the
                                // image view untouched.
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                                    ad_image.setImageBitmap(resource)
                                    invokeRenderImageCall()
                                }

                                override fun onLoadCleared(placeholder: Drawable?) { }
                            })
                }
                btnAction?.run {
                    // DOWNLOAD interactions get the download icon; every other interaction type
                    // falls through to the placeholder icon.
                    when (adData.interactionType) {
                        CAdData.InteractionType.DOWNLOAD -> {
                            btnAction.setImageBitmap(PlaceholderImages.downloadIcon())
                        }
                        else -> {
                            btnAction.setImageBitmap(PlaceholderImages.placeholderIcon())
                        }
                    }
                }
            }
        }
    }
}
