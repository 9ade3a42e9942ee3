package com.velvidex.base.business.base

import content.Prefs

/** What the app starts before the user has agreed to the privacy terms. */
object BaseSdk {
    fun initBeforePrivacy() {
        Prefs.init(BaseApp.instance, BaseApp.appInfo.product())
    }
}
