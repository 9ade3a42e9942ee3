package com.velvidex.base.business.net.bean

/** The server's GDT attribution channel for this device: dsp > 0 is the channel; retry says whether to ask again. */
data class GdtGuiYinData(val dsp: Int = 0, val retry: Int = 0)
