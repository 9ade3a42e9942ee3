package com.velvidex.base.business.enter.after

import android.app.Activity
import android.content.Intent
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.base.net.request.Net
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.bean.LoginData
import com.velvidex.base.library.callback.MCallBackProcess
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.MDevice
import com.velvidex.base.library.tool.MStoreHelper
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.stat.MStatNew
import java.lang.ref.WeakReference

/** The step after a granted login (guest, or WeChat with its code): the server's account, then the game. */
object StepLogin {
    /** The game host registers this action in the manifest. */
    const val ACTION_ENTER_GAME = "com.velvidex.app.action.ENTER_GAME"

    fun onLoginSuccess(activity: WeakReference<Activity>, guest: Boolean, code: String = "") {
        // The device's ids are read (and kept) once the user has agreed; the account is asked for after.
        MDevice.init(object : MCallBackProcess {
            override fun onProcessComplete() = login(activity, guest, code)
        })
    }

    private fun login(activity: WeakReference<Activity>, guest: Boolean, code: String) {
        val body = mapOf(
            "type" to if (guest) "guest" else "wechat",
            "code" to code,
            "deviceId" to BaseApp.appInfo.deviceId(),
        )
        Net.post(NetHost.url("user/login"), body, object : MCallbackNet<LoginData>() {
            override fun onSuccess(result: LoginData) {
                AppCache.User.save(result.userId, result.accessKey)
                AppCache.Lock.save(result.lock, result.refuseEnterGame)
                MStatNew.hitLoginEvent("LoginSuccess", "登录成功", if (guest) "guest" else "wechat")
                val host = activity.get() ?: return
                MStoreHelper.saveEnterGameBefore()
                host.startActivity(Intent(ACTION_ENTER_GAME).setPackage(host.packageName))
                host.finish()
            }

            override fun onFailed(code: Int, msg: String) {
                MStatNew.hitLoginEvent("LoginFailed", "登录失败", null, code.toString(), msg)
                MToast.show("登录失败，请重试")
            }
        }, emptyMap())
    }
}
