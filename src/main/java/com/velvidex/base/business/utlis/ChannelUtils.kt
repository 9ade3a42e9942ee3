/*
 * Tells which app market the build targets by substring search in IAppInfo.channel(), read afresh
 * on each call.
 */
package com.velvidex.base.business.utlis

import com.velvidex.base.business.base.BaseApp

/** Which app market the app's channel belongs to. */
object ChannelUtils {
    /**
     * Case-sensitive contains: "huawei_cps" passes isMarketHuaWei, "HUAWEI" does not.
     */
    private fun channelHas(market: String) = BaseApp.appInfo.channel().contains(market)

    fun isMarketHuaWei() = channelHas("huawei")

    fun isMarketHonor() = channelHas("honor")

    fun isMarketXiaomi() = channelHas("xiaomi")

    fun isMarketOppo() = channelHas("oppo")

    fun isMarketViVo() = channelHas("vivo")
}
