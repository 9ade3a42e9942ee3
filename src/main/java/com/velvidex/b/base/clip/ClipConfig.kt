package com.velvidex.b.base.clip

import com.velvidex.base.business.base.BaseApp

object ClipConfig {
    /** The shell config's "show_app_name" puts the app name on the cash and install screens. */
    val isShowAppName: Boolean
        get() = BaseApp.appInfo.appShellConfig.optBoolean("show_app_name")
}
