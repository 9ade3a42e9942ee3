/*
 * Receives WeChat's callbacks. onCreate hands the launching intent to the shared WXPlatform api,
 * which calls back onReq or onResp on this activity. Each answer is passed to every callback
 * registered through add, in order of first registration, and the activity then finishes. The set
 * is static and keeps strong references, so screens pair add with remove.
 */
package com.velvidex.base.business.wechat.wxapi

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.velvidex.base.business.wechat.WXPlatform

/**
 * The screen WeChat returns to (through the manifest's alias <applicationId>.wxapi.WXEntryActivity):
 * hands WeChat's answer to every registered callback, then closes.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the platform could not be created or the intent was not handled, no callback will
        // come, so the activity closes at once.
        if (WXPlatform.instance()?.api?.handleIntent(intent, this) != true) finish()
    }

    override fun onReq(req: BaseReq?) {
        // Iterates over a copy so a callback may remove itself or add another without breaking the
        // loop.
        callbacks.toList().forEach { it.onReq(req) }
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        for (callback in callbacks.toList()) {
            callback.onResp(resp)
            when {
                // Only a successful SendAuth response yields onSuccess; an OK answer of any other
                // type falls through to onFailed with its OK code.
                resp?.errCode == BaseResp.ErrCode.ERR_OK && resp is SendAuth.Resp -> callback.onSuccess(resp.code)
                resp?.errCode == BaseResp.ErrCode.ERR_USER_CANCEL -> callback.onCancel()
                else -> callback.onFailed(resp?.errCode, resp?.errStr)
            }
        }
        finish()
    }

    companion object {
        /**
         * A set: a callback added twice is called once per answer.
         */
        private val callbacks = LinkedHashSet<WXAPICallBack>()

        fun add(callback: WXAPICallBack) {
            callbacks.add(callback)
        }

        fun remove(callback: WXAPICallBack) {
            callbacks.remove(callback)
        }
    }
}
