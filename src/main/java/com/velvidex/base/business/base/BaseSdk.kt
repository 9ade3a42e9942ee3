package com.velvidex.base.business.base

import android.os.Build
import com.meltezo.adv2.hit.UserProperty
import com.meltezo.adv2.loader.AdVersionService
import com.velvidex.base.business.cache.AppCache
import content.Prefs
import cookie.AdSdkManager
import creator.ApiUrls
import custom.AdSdkContext

/** What the app starts before the user has agreed to the privacy terms. */
object BaseSdk {
    fun initBeforePrivacy() {
        Prefs.init(BaseApp.instance, BaseApp.appInfo.product())
        initAdSdk()
    }

    /** The in-house ad SDK: the user's profile, its init (which reads the ad_server setting), the app's data for its hits and calls, then its config. */
    private fun initAdSdk() {
        val info = BaseApp.appInfo
        val sdk = AdSdkManager.getAnalytics()
        sdk.setEnableLog(info.isDebug())
        sdk.setUserProperty(UserProperty().apply {
            appid = info.appId()
            userid = AppCache.User.userId
            oaid = info.oaid()
            device_id = info.deviceId()
            androidId = info.androidId()
            activeChannel = info.channel()
            vestPackage = info.applicationId()
            product = info.product()
            isLock = AppCache.Lock.isLock()
            coldBoot = true
        })
        val appId = info.appId().toIntOrNull() ?: 0
        sdk.init(BaseApp.instance, AppCache.User.accesskey, appId, info.appName(), true)
        AdSdkContext.getInstance().configure(Build.MODEL, info.channel(), AppCache.User.accesskey, info.appVersion(), Build.VERSION.RELEASE,
            appId, info.oaid(), info.androidId(), Build.BRAND, System.getProperty("http.agent"), ApiUrls.server)
        AdVersionService.reloadVersion(false)
    }
}
