package com.velvidex.base.business.wechat

import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.velvidex.base.R
import com.velvidex.base.business.base.BaseApp

/** The app's link to WeChat (its OpenSDK), registered under the app id of the setting wx_app_id. */
class WXPlatform private constructor(val api: IWXAPI) {

    /** Asks WeChat for a login; false when the request could not be sent (no WeChat). */
    fun wxLogin(): Boolean {
        if (!api.isWXAppInstalled) return false
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "login_" + System.currentTimeMillis()
        return api.sendReq(req)
    }

    companion object {
        private var platform: WXPlatform? = null

        fun instance(): WXPlatform? {
            if (platform == null) {
                val appId = BaseApp.instance.getString(R.string.wx_app_id)
                val api = WXAPIFactory.createWXAPI(BaseApp.instance, appId, true) ?: return null
                api.registerApp(appId)
                platform = WXPlatform(api)
            }
            return platform
        }
    }
}
