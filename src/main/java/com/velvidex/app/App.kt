package com.velvidex.app

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.view.ViewGroup
import androidx.lifecycle.ProcessLifecycleOwner
import com.meltezo.adv2.loader.api.SdkAdLoaderV2
import com.meltezo.base.sdk.ad.api.CAdSplashData
import com.meltezo.base.sdk.ad.callback.AdCallBack
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.enter.after.login.LoginActivity
import com.velvidex.base.business.info.IAdInfo
import com.velvidex.base.business.info.IAppFunc
import com.velvidex.base.business.info.IAppInfo
import com.velvidex.base.library.tool.MDevice
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.config.ShellConfig
import default_.AdConstants
import org.json.JSONObject

/** The app's Application: its identity and settings (res/values/app_config.xml), ad hooks and screens. */
class App : BaseApp() {

    override fun injectAppInfo(): IAppInfo = object : IAppInfo {
        override fun isDebug() = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        override fun appName() = getString(R.string.app_name)
        override fun product() = getString(R.string.app_product)
        override fun appId() = getString(R.string.app_id)
        override fun pkgId() = getString(R.string.app_pkg_id)
        override fun applicationId(): String = packageName
        override fun channel() = configuration.ApkChannelInfo.getChannel(this@App).ifEmpty { getString(R.string.app_channel) }
        override fun flavor() = getString(R.string.app_flavor)
        override fun group() = getString(R.string.app_group)
        override fun adSdkVersion() = AdConstants.AD_SDK_VERSION_NAME
        override fun deviceId() = oaid().ifBlank { androidId() }
        override fun appVersion(): String = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        @Suppress("DEPRECATION")
        override fun appVersionCode() = packageManager.getPackageInfo(packageName, 0).versionCode
        override fun os() = "android"
        override fun oaid() = MDevice.getOaid()
        override fun androidId() = MDevice.getAndroidId()
        override fun companyName() = getString(R.string.app_company_name)
        override fun containA() = resources.getBoolean(R.bool.app_contain_a)
        override fun isLockTwo() = resources.getBoolean(R.bool.app_lock_two)
        override fun showGuestLoginButton() = resources.getBoolean(R.bool.app_show_guest_login)
        override fun publicKeyG1() = getString(R.string.app_public_key_g1)
        override val appShellConfig: JSONObject
            get() = ShellConfig.shellInfo()
    }

    override fun injectAdInfo(): IAdInfo = object : IAdInfo {
        /** Back from the background (not the first start, which passes 0): the splash ad over the top screen. */
        override fun showSplashHotActivityAd(backgroundMs: Long) {
            MLog.d(TAG, "back in the foreground after $backgroundMs ms")
            val activity = BaseApp.topActivity ?: return
            if (backgroundMs <= 0) return
            val config = BaseAdRequestConfig.Builder().setAdPage("hot_splash")
                .setRequestPosid(resources.getInteger(R.integer.app_hot_splash_pos_id)).build()
            SdkAdLoaderV2().loadSplash(activity, config, object : AdCallBack<CAdSplashData> {
                override fun onAdLoad(ad: CAdSplashData) = ad.renderSplash(activity, activity.window.decorView as ViewGroup)

                override fun onAdFail(msg: String) = MLog.d(TAG, "hot splash failed: $msg")
            })
        }
    }

    override fun injectAppFunc(): IAppFunc = object : IAppFunc {
        override fun openLoginActivity(activity: Activity) = LoginActivity.start(activity)
    }

    override fun registerLifecycleObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(HitLifecycleObserver())
    }
}
