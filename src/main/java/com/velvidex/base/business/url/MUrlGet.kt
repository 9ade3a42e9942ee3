package com.velvidex.base.business.url

import com.velvidex.base.business.base.BaseApp

/** The privacy and agreement page addresses of the app's channel (its shell config). */
object MUrlGet {
    fun userPrivacyUrl(): String = BaseApp.appInfo.appShellConfig.optString("custom_privacy")

    fun userAgreementUrl(): String = BaseApp.appInfo.appShellConfig.optString("custom_agreement")
}
