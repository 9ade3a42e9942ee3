/*
 * Loads ads through AdSdkManager's analytics object in a Robolectric activity and renders them
 * with the ad delegates into FrameLayouts that start GONE, so each test can see a delegate make
 * its container visible. Every callback appends to the one events list, so the assertions check
 * both which events came and their order. That covers the delegate's render and click calls,
 * hooked by reporting(), and the owner's show and click, hooked by listened(). idle() runs the
 * tasks queued on the main looper, and tests check containers before and after it.
 */
package count

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.meltezo.adbase.`R$id`
import com.meltezo.adbase.`R$layout`
import com.meltezo.adv2.model.CAdDataTTTemplate
import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.callback.AdCallBack
import com.meltezo.base.sdk.ad.callback.AdEventListener
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig
import com.meltezo.base.sdk.ad.delegate.IAdDelegate
import com.velvidex.b.base.ad.type.TemplateTypeAd
import cookie.AdSdkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.AdBackend
import java.io.File

/** The ad delegates render ads that the SDK loads (Pangle stand-in) into the given containers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdDelegatesTest {
    private lateinit var activity: Activity
    /**
     * JUnit makes a new instance for each test, so the list starts empty every time.
     */
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        // load() goes through this analytics object, so it is initialised before any test.
        AdSdkManager.getAnalytics().init(RuntimeEnvironment.getApplication(), "key", 10001, "app", false)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** An express ad loaded as the SDK loads it: 1014 a feed template, 1067 a banner. */
    private fun load(adType: Int): CAdData {
        var ad: CAdData? = null
        // The position id follows the type: 1067 gives "tt_1067".
        val config = BaseAdRequestConfig.Builder().setAdType(adType).setPositionId("tt_$adType").setAdId(1).build()
        AdSdkManager.getAnalytics().loadInteraction(activity, config, object : AdCallBack<CAdData> {
            override fun onAdLoad(data: CAdData) { ad = data }
            override fun onAdFail(msg: String) { events += "fail" }
        })
        // The callback's result is read only after the looper is idled; if onAdLoad never ran,
        // ad!! throws here.
        idle()
        return ad!!
    }

    /** The owner's listener on the ad: what the SDK reports after its own hit reports. */
    private fun CAdData.listened(): CAdData = apply {
        setAdEventListener(object : AdEventListener {
            override fun onAdShow() { events += "sdkShow" }
            override fun onAdClose() {}
            override fun onAdClick(view: View?) { events += "sdkClick" }
            override fun onAdSkip() {}
            override fun timeOver() {}
            override fun onRenderFail() {}
        })
    }

    /**
     * apply returns the delegate itself, so a test can chain renderAd on its concrete type.
     */
    private fun <T : IAdDelegate> T.reporting(): T = apply {
        setRenderImageCall { events += "render" }
        setAdClickCall { events += "click" }
    }

    private fun hiddenContainer() = FrameLayout(activity).apply { visibility = View.GONE }

    @Test
    fun templateDelegateReportsRenderThenTheAdDrawsShowsAndTakesClicks() {
        val ad = load(1067).listened()
        val container = hiddenContainer()
        TemplateAdDelegate().reporting().renderAd(ad, activity, container)
        // Render is reported and the container shown during renderAd itself, before any idling.
        assertEquals(listOf("render"), events)
        assertEquals(View.VISIBLE, container.visibility)
        idle()
        assertEquals(1, container.childCount)
        container.getChildAt(0).performClick()
        // The owner's sdkShow and sdkClick come only after the delegate's render report.
        assertEquals(listOf("render", "sdkShow", "sdkClick"), events)
    }

    @Test
    fun templateTypeAdEmptiesTheContainerAndPassesShowAndClickOn() {
        // No owner's listener is attached here, so only the delegate's own reports are recorded.
        val ad = load(1014)
        val container = hiddenContainer().apply { addView(View(activity)) }
        TemplateTypeAd().reporting().renderAd(ad, activity, container)
        assertEquals(View.VISIBLE, container.visibility)
        // The old child is removed at once, while the ad's view arrives only on idling.
        assertEquals(0, container.childCount)
        idle()
        assertEquals(1, container.childCount)
        container.getChildAt(0).performClick()
        assertEquals(listOf("render", "click"), events)
    }

    @Test
    fun drawDelegateShowsTheContainerAndReportsRender() {
        val container = hiddenContainer()
        DrawAdDelegate().reporting().renderAd(load(1014).listened(), activity, container)
        idle()
        assertEquals(View.VISIBLE, container.visibility)
        // Although the owner's listener is attached, idling brings only the render report.
        assertEquals(listOf("render"), events)
    }

    @Test
    fun nativeDelegateFillsTheCardPulsesItsButtonAndReleasesOnDestroy() {
        val ad = load(1014)
        val container = hiddenContainer()
        // NativeAdDelegate fills an existing card found by these ids, so the layout is inflated
        // first.
        LayoutInflater.from(activity).inflate(`R$layout`.ad_container, container, true)
        // The "old" texts show that the delegate overwrites them, with "" when the ad has none.
        val title = container.findViewById<TextView>(`R$id`.ad_title)!!.apply { text = "old" }
        val desc = container.findViewById<TextView>(`R$id`.ad_desc)!!.apply { text = "old" }
        val delegate = NativeAdDelegate().reporting()
        delegate.renderAd(ad, activity, container)
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(ad.title ?: "", title.text.toString())
        assertEquals(ad.desc ?: "", desc.text.toString())
        assertEquals(View.GONE, container.findViewById<View>(`R$id`.ad_icon)!!.visibility)
        // a still image (not the 10001 video type): the media view gives way to the image
        assertEquals(View.GONE, container.findViewById<View>(`R$id`.gdt_mediaView)!!.visibility)
        assertNotNull(container.findViewById<ImageView>(`R$id`.ad_action)!!.drawable)
        assertSame(ad, delegate.adData)
        // Rendering starts the button's pulse animation; onDestroy stops it and drops the ad
        // reference.
        assertTrue(delegate.pulseAnimator!!.isStarted)

        delegate.onDestroy()
        assertFalse(delegate.pulseAnimator!!.isStarted)
        assertNull(delegate.adData)
        // the SDK's express ads carry no image url: no bitmap comes, so no render is reported
        idle()
        assertEquals(emptyList<String>(), events)
    }

    /** A self-rendered ad carries its text and image: the card shows them, the image's arrival is reported and the click area goes to the ad. */
    @Test
    fun nativeDelegateShowsAnAdsTextAndImageAndHandsItTheClickArea() {
        // A type-1014 load yields a CAdDataTTTemplate; the subclass keeps its entity and config
        // and replaces only the texts, the image url and the click registration.
        val express = load(1014) as CAdDataTTTemplate
        var clickArea: List<View>? = null
        val ad = object : CAdDataTTTemplate(activity, express.adEntity, express.config) {
            override fun getTitle() = "Title"
            override fun getDesc() = "Desc"
            // The relative path is resolved against the test's working directory and must lead to
            // this image in the module's sources.
            override fun getImageUrl() = File("src/main/res/drawable/login_16_up.png").toURI().toString()
            override fun registerClickView(activity: Activity, container: ViewGroup, clickViews: List<View>, creativeViews: List<View>) {
                clickArea = clickViews
            }
        }
        val container = hiddenContainer()
        LayoutInflater.from(activity).inflate(`R$layout`.ad_container, container, true)
        NativeAdDelegate().reporting().renderAd(ad, activity, container)
        assertEquals("Title", container.findViewById<TextView>(`R$id`.ad_title)!!.text.toString())
        assertEquals("Desc", container.findViewById<TextView>(`R$id`.ad_desc)!!.text.toString())
        // The click area is exactly the icon and the image container, in that order.
        assertEquals(listOf(container.findViewById<View>(`R$id`.ad_icon), container.findViewById<View>(`R$id`.image_container)), clickArea)
        // The image does not arrive within renderAd, so the test waits for its render report
        // rather than idling once.
        AdBackend.await({ events.isNotEmpty() })
        assertEquals(listOf("render"), events)
        assertNotNull(container.findViewById<ImageView>(`R$id`.ad_image)!!.drawable)
    }

    @Test
    fun nothingRendersWithoutContainerDataOrALiveScreen() {
        val ad = load(1014)
        // the native delegate keeps its earlier ad when no container comes
        val native = NativeAdDelegate().apply { adData = ad }
        native.renderAd(null, activity, null)
        assertSame(ad, native.adData)
        assertNull(native.pulseAnimator)

        // the template type adds nothing without data, or once the screen is gone
        val container = hiddenContainer().apply { addView(View(activity)) }
        TemplateTypeAd().reporting().renderAd(null, activity, container)
        val gone = Robolectric.buildActivity(Activity::class.java).setup().destroy().get()
        TemplateTypeAd().reporting().renderAd(ad, gone, container)
        idle()
        assertEquals(View.GONE, container.visibility)
        // The original child is still there: neither call empties the container, unlike a render
        // with data on a live screen.
        assertEquals(1, container.childCount)
        assertEquals(emptyList<String>(), events)
    }
}
