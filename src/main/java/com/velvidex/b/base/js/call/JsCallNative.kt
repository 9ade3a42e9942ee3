package com.velvidex.b.base.js.call

import android.app.Activity
import com.velvidex.b.base.clip.CashResultActivity
import com.velvidex.b.base.clip.ClipInstallActivity
import com.velvidex.b.base.clip.ClipNotification
import com.velvidex.b.base.clip.OpenClipCash
import com.velvidex.b.base.js.HDeepLink
import com.velvidex.b.base.js.base.GameHandler
import com.velvidex.base.library.tool.MStore

/**
 * JS to native: the static methods the game calls through the engine's reflection bridge, on the
 * running game screen.
 */
object JsCallNative {
    private var showIcon = true

    @JvmStatic
    fun isShowIcon(): Boolean = showIcon

    /** The game says whether the avatar may show; the login screen reads it on later starts. */
    @JvmStatic
    fun setShowIcon(show: Boolean) {
        showIcon = show
        MStore.putBoolean("isShowIcon", show)
    }

    @JvmStatic
    fun hideStartLoadingView() = GameHandler.instance.hideStartLoadingView()

    @JvmStatic
    fun gameLoadOver(hotUpdateTime: Int) = GameHandler.instance.onGameLoadOverAndStart(hotUpdateTime)

    @JvmStatic
    fun deepLink(url: String): Boolean = HDeepLink.jump(GameHandler.gameActivity, url, false)

    @JvmStatic
    fun popWxTip(amount: String) = onGame { ClipNotification.popWxTip(it, amount.toLong(), null, openCash(it)) }

    @JvmStatic
    fun popWxTipG10(amount: String) = onGame { ClipNotification.popWxTipG10(it, amount, openCash(it)) }

    @JvmStatic
    fun openClipInstall() = ClipInstallActivity.start(GameHandler.gameActivity)

    /** A tapped banner opens the cash list with the records. */
    private fun openCash(activity: Activity) = OpenClipCash { CashResultActivity.start(activity, it) }

    private fun onGame(block: (Activity) -> Unit) {
        val activity = GameHandler.gameActivity
        activity.runOnUiThread { block(activity) }
    }
}
