/*
 * Names the app's events and maps each to MStat.hit with its property names, so callers pass only
 * values. Every hit is dropped until MStat.initSensorSdk has run, and a null value is recorded as
 * an empty string.
 */
package com.velvidex.base.library.tool.stat

/** The app's event hits (current naming). */
object MStatNew {
    /** When the WeChat login button was pressed (MTime.elapsedRealtime), to time the login. */
    var clickWechatLoginTimestamp = 0L

    fun hitAppAction(action: String) = MStat.hit("AppAction", "action", action)

    /**
     * Each reports the phase that just ended: coming to the foreground sends the background time,
     * going to the background sends the foreground time.
     */
    fun hitAppForeground(backgroundMs: Long) = MStat.hit("AppForeground", "backgroundTime", backgroundMs)

    fun hitAppBackground(foregroundMs: Long) = MStat.hit("AppBackground", "foregroundTime", foregroundMs)

    fun hitCallRestart(reason: String) = MStat.hit("CallRestart", "reason", reason)

    /**
     * The time arrives as text and is sent unchanged.
     */
    fun timeGoComment(seconds: String) = MStat.hit("GoComment", "time", seconds)

    /**
     * An event with no properties.
     */
    fun hitOpenGame() = MStat.hit("OpenGame")

    fun hitGameLoadOver(loadTime: Int) = MStat.hit("GameLoadOver", "loadTime", loadTime)

    fun hitGetAndroidIdFailed(msg: String) = MStat.hit("GetAndroidIdFailed", "msg", msg)

    fun hitGetOaidFailed(msg: String) = MStat.hit("GetOaidFailed", "msg", msg)

    fun hitHttpParseError(url: String, msg: String) = MStat.hit("HttpParseError", "url", url, "msg", msg)

    /**
     * The event name carries the step, so hitLoginEvent("Start", ...) sends Login_Start; codes and
     * messages left null are sent as empty strings.
     */
    fun hitLoginEvent(event: String, desc: String, code: String? = null, errCode: String? = null, errMsg: String? = null) =
        MStat.hit("Login_$event", "desc", desc, "code", code, "errCode", errCode, "errMsg", errMsg)

    fun openLoginPage() = MStat.hit("OpenLoginPage")

    fun hitOtherError(msg: String) = MStat.hit("OtherError", "msg", msg)

    fun hitWechatInstall(msg: String) = MStat.hit("WechatInstall", "msg", msg)
}
