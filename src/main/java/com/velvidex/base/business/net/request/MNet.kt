/*
 * Wraps the business server's endpoints as calls to Net, with NetHost building the full address
 * from a path.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.base.net.request.Net
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.net.bean.GdtGuiYinData
import com.velvidex.base.library.callback.MCallbackNet

/** The business server's calls. */
object MNet {
    /**
     * A GET with no parameters; the answer reaches the callback as GdtGuiYinData.
     */
    fun getGdtChannel(callback: MCallbackNet<GdtGuiYinData>) {
        Net.get(NetHost.url("gdt/channel"), null, callback)
    }
}
