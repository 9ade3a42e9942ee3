package com.velvidex.base.business.info

import android.app.Activity

/** The app's screens that shared code opens, supplied by the Application (BaseApp.injectAppFunc). */
interface IAppFunc {
    fun openLoginActivity(activity: Activity)
}
