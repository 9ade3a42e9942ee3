package com.velvidex.base.business.info

/** The app's ad hooks, supplied by the Application (BaseApp.injectAdInfo). */
interface IAdInfo {
    /** Called each time the app comes to the foreground, with the time it spent in the background. */
    fun showSplashHotActivityAd(backgroundMs: Long)
}
