/*
 * Hosts the game screen as a process-wide singleton. init stores the Activity and bridge, lays a
 * full-screen loading overlay over the content and records open-game statistics. At the first
 * main-thread idle it waits three seconds, then shows the real-name and notification prompts. Once
 * the game is ready, hideStartLoadingView hides the overlay and starts the ad-channel request,
 * which is retried on a timer. init must run before hideStartLoadingView because both read
 * gameActivity, a lateinit set only by init. The bridge serves container lookups and native-to-JS
 * calls, and the resume/pause hooks keep a shared foreground flag.
 */
package com.velvidex.b.base.js.base

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvidex.b.base.R
import com.velvidex.b.base.ad.MixAdManager
import com.velvidex.b.base.tool.RealNameUtils
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.bean.GdtGuiYinData
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.business.notification.NotificationUtils
import com.velvidex.base.business.utlis.ShellConfigUtils
import com.velvidex.base.debug.DebugPlugin
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.MStoreHelper
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.performance.MAppPerformance
import com.velvidex.base.library.tool.stat.MStatNew
import com.velvidex.base.library.tool.stat.MStatOld
import delete.EventLog

class GameHandler {
    private val tag = "GameHandler"
    /**
     * Bound to the main looper, so delayed retries and the post-idle prompts run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by init; until then getContainer returns null and nativeCallJsFunction does nothing.
     */
    private var bridge: IBridge? = null

    // 重试次数计数器
    private var retryReqCount = 0

    // 最大重试次数
    private val maxRetryCount = 3

    // 重试间隔时间（毫秒）
    private val retryDelays = listOf(30000L, 30000L, 60000L)

    /**
     * Kept so that hideStartLoadingView can hide the overlay added by showStartLoadingView; the
     * view is set to GONE rather than removed.
     */
    private var loadingView: View? = null

    // App 内Activity前后台
    companion object {
        /**
         * Can only be written through init; reading it before init throws
         * UninitializedPropertyAccessException.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var gameActivity: Activity
            private set

        /**
         * True between onActivityResume and onActivityPause.
         */
        var onAppActivityFronted = false

        /**
         * Built on first access under a lock, so all callers share one handler, one bridge and one
         * retry counter.
         */
        val instance: GameHandler by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            GameHandler()
        }
    }

    /**
     * The overlay is posted to the UI thread, while both stat calls run at once on the caller's
     * thread.
     */
    private fun onOpenGamePage() {
        showStartLoadingView()

        MStatOld.enterGame()

        MStatNew.hitOpenGame()
    }

    /**
     * 请求优量汇广告渠道
     */
    private fun reqGdtChannel() {
        // A success with dsp above 0 sets the ad channel and stops. A success with dsp of 0 or
        // less retries only when the server sends retry 1. A failed call goes to retryReq.
        MNet.getGdtChannel(object :
            MCallbackNet<GdtGuiYinData>() {
            override fun onSuccess(result: GdtGuiYinData) {
                MLog.d(tag, "getGdtChannel success: $result")
                EventLog.account("gdtChannel", "success: $result")

                // dsp 有值
                if ((result.dsp) > 0) {
                    MLog.d(tag, "getGdtChannel success, channel: ${result.dsp}")

                    MixAdManager.setGDTGyChannel(result.dsp)
                } else {
                    // 接口调用成功，但未获得有效的渠道/DSP参数
                    MLog.d(tag, "getGdtChannel success, but no valid channel, retry: ${result.retry}, dsp: ${result.dsp}")

                    if (result.retry == 0) {
                        // 不重试
                        if (result.dsp > 0) {
                            // 分支永远不会走进去 看似多余
                        }
                    } else if (result.retry == 1) {
                        // 需要重试
                        retryReq()
                    } else {
                        MLog.e(tag, "getGdtChannel unexpected response: retry=${result.retry} dsp=${result.dsp}")
                    }
                }
            }

            override fun onFailed(errorCode: Int, errorInfo: String) {
                EventLog.account("gdtChannel", "failed: errorCode=$errorCode errorInfo=$errorInfo")
                MLog.e(tag, "getGdtChannel failed: errorCode:$errorCode errorInfo:$errorInfo")

                // 重试请求
                retryReq()
            }

            // retryReqCount is used as the delay index before it is incremented inside the delayed
            // task, so the waits are 30 s, 30 s and then 60 s. After the third retry, later
            // failures only log. The counter is never reset, so this limit holds for the life of
            // the singleton.
            private fun retryReq() {
                MLog.d(tag, "getGdtChannel retry count: $retryReqCount")
                // 检查是否达到最大重试次数
                if (retryReqCount < maxRetryCount) {
                    handler.postDelayed({
                        retryReqCount++
                        MLog.d(tag, "getGdtChannel 第 $retryReqCount 次重试")

                        // 递归调用 reqGdtChannel 方法
                        reqGdtChannel()
                    }, retryDelays[retryReqCount])
                } else {
                    MLog.d(tag, "getGdtChannel max retry, stop retrying")
                }
            }
        })
    }

    /**
     * Requires the lock flag. When it is set, returns true if no real-name config exists or if the
     * config enables the check; for example, locked with a config present but disabled gives
     * false.
     */
    private fun shouldShowRealNameDialog(): Boolean {
        val hasRealNameAuthConfig = ShellConfigUtils.hasRealNameAuthConfig()
        val realNameAuthEnabled = ShellConfigUtils.isRealNameAuthEnabled()
        return AppCache.Lock.isLock && (
                !hasRealNameAuthConfig
                        || realNameAuthEnabled)
    }

    /**
     * 显示游戏初始化的时候loading
     */
    private fun showStartLoadingView() {
        val activity = gameActivity
        // 在主线程显示
        activity.runOnUiThread {
            MLog.d(tag, "showStartLoadingView")

            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // 动态加载布局
            val inflater = LayoutInflater.from(activity)
            val layoutId = if (AppCache.Lock.isLock) {
                R.layout.layout_load_bg_lock
            } else {
                R.layout.layout_load_bg
            }
            loadingView = inflater.inflate(layoutId, null)

            // addContentView places the overlay above the existing content at MATCH_PARENT size,
            // so it covers the game until it is hidden.
            activity.addContentView(loadingView, params)
        }
    }

    fun getContainer(): ViewGroup? {
        return bridge?.getContainer()
    }

    /**
     * 隐藏loading
     */
    fun hideStartLoadingView() {
        // Runs on the UI thread because it touches a view. It also records that the game was
        // entered and starts a new channel request on each call.
        gameActivity.runOnUiThread {
            MLog.d(tag, "hideStartLoadingView")

            MStoreHelper.saveEnterGameBefore()

            loadingView?.visibility = View.GONE

            reqGdtChannel()
        }
    }

    /**
     * Order matters: gameActivity must be set before onOpenGamePage, which reads it to add the
     * overlay.
     */
    fun init(activity: Activity, bridge: IBridge) {
        gameActivity = activity
        this.bridge = bridge

        onOpenGamePage()

        activity.runOnUiThread {
            MAppPerformance.reportPeriodic()

            // Returning false removes the idle handler after it runs, so the prompts are scheduled
            // once, 3000 ms after the first idle following init.
            Looper.myQueue().addIdleHandler {
                handler.postDelayed({
                    if (shouldShowRealNameDialog()) {
                        RealNameUtils.showRealNameDialog(activity)
                    }
                    NotificationUtils.show(activity)
                }, 3000)
                false
            }
        }
    }

    fun nativeCallJsFunction(function: String?, jsonData: String?) {
        bridge?.nativeCallJsFunction(function, jsonData)
    }

    fun onActivityResume() {
        // 应用内Activity前后台
        onAppActivityFronted = true
        DebugPlugin.instance.showDebugPlugin(5000L)
    }

    fun onActivityPause() {
        onAppActivityFronted = false
    }

    fun onGameLoadOverAndStart(hotUpdateTime: Int) {
        MLog.d(tag, "onGameLoadOverAndStart")

        MStatNew.hitGameLoadOver(hotUpdateTime)
    }

    fun onNewIntent() {
        MixAdManager.adSdkIsValid()
    }
}
