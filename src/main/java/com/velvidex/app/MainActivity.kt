package com.velvidex.app

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.config.LibA
import com.velvidex.config.ShellConfig

/**
 * The launcher (and BaseApp.restart's target): hands the A side its settings, then enters the A side
 * where the shell config says so (OPPO_ENTER_A), else the B side's login.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appInfo = BaseApp.appInfo
        LibA.init(application, hashMapOf(
            "userAgreementUrl" to MUrlGet.userAgreementUrl(),
            "userPrivacyUrl" to MUrlGet.userPrivacyUrl(),
            "appVersion" to appInfo.appVersion(),
            "marketChannel" to appInfo.channel(),
        ))
        if (ShellConfig.shellInfo().optBoolean("OPPO_ENTER_A")) {
            LibA.enterA(this)
        } else {
            BaseApp.appFunc.openLoginActivity(this)
        }
    }
}
