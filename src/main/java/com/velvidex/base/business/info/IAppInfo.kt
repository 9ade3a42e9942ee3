/*
 * Declares the values the Application hands to shared code through BaseApp.appInfo: build flags,
 * app, device and channel identifiers, and the channel's shell config. Readers such as
 * ChannelUtils, GroupUtils, MUrlGet, ShellConfigUtils and DebugPlugin call these on each use
 * rather than caching them.
 */
package com.velvidex.base.business.info

import org.json.JSONObject

/** The app's identity and build values, supplied by the Application (BaseApp.injectAppInfo). */
interface IAppInfo {
    fun isDebug(): Boolean
    fun appName(): String
    fun product(): String
    fun appId(): String
    fun pkgId(): String
    fun applicationId(): String
    /**
     * ChannelUtils matches markets by substring in this string, so one channel can satisfy several
     * market checks.
     */
    fun channel(): String
    fun flavor(): String
    fun group(): String
    fun adSdkVersion(): String
    fun deviceId(): String
    fun appVersion(): String
    fun appVersionCode(): Int
    fun os(): String
    fun oaid(): String
    fun androidId(): String
    fun companyName(): String
    fun containA(): Boolean
    fun isLockTwo(): Boolean
    fun showGuestLoginButton(): Boolean
    fun publicKeyG1(): String
    val appShellConfig: JSONObject
}
