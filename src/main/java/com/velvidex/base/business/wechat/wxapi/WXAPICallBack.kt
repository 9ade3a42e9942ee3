package com.velvidex.base.business.wechat.wxapi

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp

/** What a screen hears of WeChat's answers; each is optional. */
interface WXAPICallBack {
    fun onReq(req: BaseReq?) {}

    fun onResp(resp: BaseResp?) {}

    /** A login that WeChat granted, with its code. */
    fun onSuccess(code: String?) {}

    fun onFailed(code: Int?, msg: String?) {}

    fun onCancel() {}
}
