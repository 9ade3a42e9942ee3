package com.velvidex.base.business.utlis

import com.velvidex.base.business.base.BaseApp

/** The app's build flavor: clip, shenhe (store review) or toufang (ad delivery). */
object FlavorUtils {
    fun isClipApp() = BaseApp.appInfo.flavor() == "clip"

    fun isShenHeApp() = BaseApp.appInfo.flavor() == "shenhe"

    fun isTouFangApp() = BaseApp.appInfo.flavor() == "toufang"
}
