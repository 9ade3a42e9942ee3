package com.velvidex.base.business.utlis

import android.content.Context
import android.content.res.Configuration

object UIUtils {
    /** The context with the font scale fixed at 1, so the system's font size setting leaves layouts as designed. */
    fun applyFixedFontScale(context: Context?): Context? {
        if (context == null || context.resources.configuration.fontScale == 1f) return context
        val config = Configuration(context.resources.configuration)
        config.fontScale = 1f
        return context.createConfigurationContext(config)
    }
}
