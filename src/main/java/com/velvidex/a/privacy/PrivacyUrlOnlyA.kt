/*
 * Chooses the user agreement and privacy policy URLs by market channel. It checks the channel for
 * substrings in a fixed order and returns a per-channel URL or an empty string. If no check
 * matches, it falls back to the URLs held by LibA, or to an empty string when those are null.
 */
package com.velvidex.a.privacy

import com.velvidex.config.LibA

object PrivacyUrlOnlyA {

    /**
     * 用户协议
     */
    fun userAgreementUrl(): String {
        // 华为
        if (LibA.marketChannel?.contains("huawei") == true) {
            return ""
        }
        // 小米
        if (LibA.marketChannel?.contains("mi") == true) {
            // Matching is by substring, so any channel containing "mi", such as "xiaomi", returns
            // here before the vivo, oppo and honor checks run.
            return "https://docs.example/doc/user-agreement"
        }
        // vivo
        if (LibA.marketChannel?.contains("vivo") == true) {
            return ""
        }
        // oppo
        if (LibA.marketChannel?.contains("oppo") == true) {
            return "https://static.example/app/privacy/app-oppo-oa-agreement.html"
        }
        // 荣耀
        if (LibA.marketChannel?.contains("honor") == true) {
            return ""
        }

        // A null channel fails every check above, because null == true is false, so it always ends
        // up here.
        return LibA.userAgreementUrl?:""
    }

    /**
     * 用户隐私
     */
    fun userPrivacyUrl(): String {
        // 华为
        if (LibA.marketChannel?.contains("huawei") == true) {
            return ""
        }
        //小米
        if (LibA.marketChannel?.contains("mi") == true) {
            return "https://docs.example/doc/user-privacy"
        }
        // vivo
        if (LibA.marketChannel?.contains("vivo") == true) {
            return ""
        }
        // oppo
        if (LibA.marketChannel?.contains("oppo") == true) {
            return "https://static.example/app/privacy/app-oppo-oa-privacy.html"
        }
        // 荣耀
        if (LibA.marketChannel?.contains("honor") == true) {
            return ""
        }
        return LibA.userPrivacyUrl?:""
    }
}
