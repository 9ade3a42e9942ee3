package com.velvidex.b.base

import android.view.View
import android.view.ViewGroup
import com.velvidex.b.base.ad.MixAdManager
import com.velvidex.b.base.js.HDeepLink
import com.velvidex.b.base.js.base.AppActivity
import com.velvidex.b.base.js.call.JsCallNative
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.library.tool.MStore
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import server.BusinessServer
import java.util.concurrent.TimeUnit

/** The game screen: its loading overlay, the JS bridge both ways, and deep links. */
@RunWith(RobolectricTestRunner::class)
class GameShellTest {

    private fun startGame(): AppActivity = Robolectric.buildActivity(AppActivity::class.java).setup().get()

    @Test
    fun loadingOverlayShowsUntilTheGameHidesItAndCallsPassBothWays() {
        val game = startGame()
        val content = game.findViewById<ViewGroup>(android.R.id.content)
        // the game's container, then the overlay on top of it
        assertEquals(2, content.childCount)
        val overlay = content.getChildAt(1)
        assertEquals(View.VISIBLE, overlay.visibility)

        JsCallNative.hideStartLoadingView()
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, overlay.visibility)

        NativeCallJs.G1710.callJsFunction("restLoadCocos", "{\"a\":1}")
        assertEquals(
            "window[\"restLoadCocos\"] && window[\"restLoadCocos\"](\"{\\\"a\\\":1}\")",
            Cocos2dxJavascriptJavaBridge.evaluated.last()
        )
    }

    @Test
    fun openWebLinkOpensTheBrowserWithItsUrl() {
        val game = startGame()
        assertTrue(JsCallNative.deepLink("ne://open-web?url=https%3A%2F%2Fexample.com%2Fa%3Fb%3D1"))
        val next = shadowOf(game).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, next.component?.className)
        assertTrue(next.extras!!.keySet().any { next.extras!!.get(it) == "https://example.com/a?b=1" })
    }

    @Test
    fun linksMissingTheirParametersAreHandledAsTheCodeChecks() {
        val game = startGame()
        // no url: nothing opens, the link still counts as handled
        assertTrue(HDeepLink.jump(game, "ne://open-web", false))
        assertNull(shadowOf(game).nextStartedActivity)
        // a task check or a read task without its taskId or gold no longer throws
        assertTrue(HDeepLink.jump(game, "ne://check_app_task", false))
        assertTrue(HDeepLink.jump(game, "ne://read_task?url=u&inner=1&time=30&taskId=7", false))
        // nor do numbers that do not parse
        assertTrue(HDeepLink.jump(game, "ne://check_app_task?taskId=x", false))
        assertTrue(HDeepLink.jump(game, "ne://read_task?url=u&inner=1&time=30s&taskId=x&gold=g&skip=s", false))
        // a read task missing what it checks is refused
        assertFalse(HDeepLink.jump(game, "ne://read_task?url=u&inner=1&taskId=7", false))
        // unknown links, blank links and a missing screen are refused
        assertFalse(HDeepLink.jump(game, "ne://nowhere", false))
        assertFalse(HDeepLink.jump(game, " ", false))
        assertFalse(HDeepLink.jump(null, "ne://tab_lucky", false))
        // the lucky tab closes the page
        assertTrue(HDeepLink.jump(game, "ne://tab_lucky", false))
        assertTrue(game.isFinishing)
    }

    @Test
    fun parseSplitsParametersAndToleratesBadEscapes() {
        val params = hashMapOf<String, String>()
        assertEquals("ne://open-web", HDeepLink.parse("ne://open-web?url=a%20b&x=100%&k", params))
        assertEquals(mapOf("url" to "a b", "x" to "100%"), params)
    }

    @Test
    fun hidingTheOverlayFetchesTheGdtChannelAndAsksAgainWhenTheServerSaysRetry() {
        val host = NetHost.getCurrentHostSuffix().split(":")
        val server = BusinessServer(host[0], host[1].toInt(), "stubs/server/business-server.json")
        server.start()
        try {
            MixAdManager.setGDTGyChannel(0)
            MStore.putString("store_key_android_id", "")
            startGame()
            // no device id yet: the server has no channel for it and asks for a retry
            JsCallNative.hideStartLoadingView()
            awaitCalls(server, 1)
            assertFalse(MixAdManager.adSdkIsValid())
            MStore.putString("store_key_android_id", "device-1")
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
            awaitCalls(server, 2)
            assertTrue(MixAdManager.adSdkIsValid())
        } finally {
            server.stop()
        }
    }

    /** Idles the main looper until the server has answered [count] calls and their answers are handled. */
    private fun awaitCalls(server: BusinessServer, count: Int) {
        val end = System.currentTimeMillis() + 10_000
        while (server.requests < count && System.currentTimeMillis() < end) Thread.sleep(20)
        repeat(20) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }
}
