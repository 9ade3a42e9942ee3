package com.velvidex.b.base.js

import android.app.Activity
import android.os.Bundle
import com.velvidex.base.business.browser.BrowserActivity
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

object HDeepLink {
    const val NEW_USER_BAG = "ne://new-user-bag"
    const val INVITE_PAGE = "ne://invite-page"
    const val REWARD_VIDEO = "ne://reward_video"
    const val CHECK_APP_TASK = "ne://check_app_task"
    const val CLIP_VIDEO = "ne://clip_video"
    const val COMPUTE_ABILITY = "ne://my-calculature"
    const val WRITE_OFF = "ne://write_off"
    const val Login_PAGE = "ne://login_page"
    const val OPEN_ME = "ne://profile"
    const val OPEN_BONUS = "ne://openBonus"
    const val OPEN_KEFU = "ne://go_kefu"
    const val OPEN_KEFU_H5 = "ne://go_kefu_h5"
    const val OPEN_AGREEMENT = "ne://agreement"
    const val OPEN_PRIVACY = "ne://privacy"
    const val OPEN_ABOUT = "ne://about"
    const val INVITE_FRIEND = "ne://invite_friend"
    const val INVITE_INCOME = "ne://invite_income"
    const val BATTERY_TASK = "ne://battery_task"
    const val NOVEL_TASK = "ne://novel-task"
    const val TAB_TASK = "ne://tab_task"
    const val TAB_ME = "ne://tab_me"
    const val TAB_LUCKY = "ne://tab_lucky"
    const val READ_TASK = "ne://read_task"
    const val NOTIFICATION_TASK = "ne://notification_task"
    const val OPEN_IMPROVE_INSTALL = "ne://openImproveInstall"
    const val SETTING_WHITELIST = "ne://setting-whitelist"
    const val OPEN_WEB = "ne://open-web"
    const val OPEN_WEB_NO_ACTIONBAR = "ne://open-web-no-actionbar"
    const val OPEN_60_TASKS = "ne://open60sTasks"
    const val OPEN_DRAMA = "ne://open_drama"
    const val OPEN_WALK = "ne://go-home"
    const val LOGIN = "ne://login"
    const val INVITE_CODE = "ne://invite-code"
    const val joinQQGroup = "ne://joinQQGroup"

    fun isHttp(url: String?): Boolean {
        url ?: return false
        if (url.isBlank()) return false
        return url.lowercase().run { startsWith("http://") || startsWith("https://") }
    }

    fun isNe(url: String?): Boolean {
        url ?: return false
        return url.startsWith("ne://")
    }

    /**
     * Returns true for every path it knows, even where that branch does nothing. The match is on
     * the exact path after the query is removed, so a trailing slash or different letter case
     * falls to else and returns false.
     */
    fun jump(activity: Activity?, schema: String?, fromTab: Boolean): Boolean {
        if (schema.isNullOrBlank()) return false
        activity ?: return false
        val params = hashMapOf<String, String>()
        val path = parse(schema, params)
        when (path) {
            NEW_USER_BAG -> {
                return true
            }

            REWARD_VIDEO -> {

            }

            // 完成app 检测
            CHECK_APP_TASK -> {
                val taskId = params["taskId"]?.toIntOrNull()
            }

            LOGIN -> {
            }

            OPEN_ME -> {

            }

            // 返回抽奖页：直接finish掉当前页
            TAB_LUCKY -> {
                activity.finish()
            }

            TAB_ME -> {

            }

            TAB_TASK -> {

            }

            COMPUTE_ABILITY -> {

            }

            INVITE_CODE -> {

            }

            OPEN_WEB -> {
                // parseParam has already decoded the url once. A missing or blank value opens
                // nothing, but the branch still reports true.
                val webUrl = params["url"] ?: ""

                if (webUrl.isNotBlank()) {
                    BrowserActivity.start(activity, webUrl)
                }
            }

            OPEN_60_TASKS -> {
                val taskId = params["url"]
            }

            NOVEL_TASK -> {

            }

            // 阅读任务
            READ_TASK -> {
                val webUrl = params["url"]
                val inner = params["inner"]
                val time = params["time"]
                val taskId = params["taskId"]
                val gold = params["gold"]
                val type = params["type"]
                val skip = params["skip"]
                // Only these four parameters are required; gold, type and skip fall back to
                // defaults later, so a link that lacks one of them is still accepted.
                if (
                    taskId.isNullOrEmpty() ||
                    inner.isNullOrEmpty() ||
                    time.isNullOrEmpty() ||
                    webUrl.isNullOrEmpty()
                ) return false

                // This is a second decode on top of the one in parseParam, so a url encoded twice
                // in the link comes out plain. UTF-8 is always supported, so the catch keeps the
                // once-decoded value only in theory.
                val url = try {
                    URLDecoder.decode(webUrl, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    webUrl
                }
                // inner is matched as an exact string; any value other than "1" or "0" takes
                // neither branch, and the link still returns true.
                if ("1" == inner) {
                    val skip = skip?.toIntOrNull() ?: 0
                    val bundle = Bundle()
                    bundle.putString("url", url)
                    // Numbers that don't parse become 0 instead of rejecting the link; for
                    // example, time="30s" is stored as 0.
                    bundle.putInt("time", time.toIntOrNull() ?: 0)
                    bundle.putInt("taskId", taskId.toIntOrNull() ?: 0)
                    bundle.putInt("gold", gold?.toIntOrNull() ?: 0)
                    bundle.putString("rewardType", type)
                    bundle.putInt("skip", skip)
                } else if ("0" == inner) {

                }
            }

            // 额外奖励
            OPEN_BONUS -> {
                return true
            }

            BATTERY_TASK -> {
                return true
            }

            OPEN_IMPROVE_INSTALL -> {
                return true
            }

            else -> {
                return false
            }
        }
        // Reached by every matched branch that doesn't return on its own.
        return true
    }

    /**
     * Splits at the first '?' only. A schema without '?' comes back unchanged and adds no
     * parameters. The map is not cleared, so when a key repeats, the later value overwrites the
     * earlier one. Empty pieces such as those in "a=1&&b=2" are dropped by parseParam.
     */
    fun parse(schema: String, params: HashMap<String, String>): String {
        var path = schema
        if (path.contains("?")) {
            val pathOnly = path.substring(0, path.indexOf("?"))
            val kvPairStr = path.substring(path.indexOf("?") + 1)
            if (kvPairStr.contains("&")) {
                val kvPairs =
                    kvPairStr.split("&").toTypedArray()
                for (kvPair in kvPairs) {
                    parseParam(kvPair, params)
                }
            } else {
                parseParam(kvPairStr, params)
            }
            path = pathOnly
        }
        return path
    }

    /**
     * Splits on every '=', so only the text between the first and second '=' becomes the value:
     * "k=a=b" stores "a". A piece with no '=' is ignored, and '+' decodes to a space. If decoding
     * throws, as for "50%off", each '%' not followed by two hex digits becomes "%25" and decoding
     * is retried, giving "50%off". If the retry also fails, the key stays unset.
     */
    private fun parseParam(kvPairStr: String, params: HashMap<String, String>) {
        val kvPair: Array<String?> =
            kvPairStr.split("=").toTypedArray()
        try {
            if (kvPair.size > 1) {
                params[kvPair[0]!!] = URLDecoder.decode(kvPair[1])
            }
        } catch (e: Exception) {
            e.printStackTrace()

            try {
                params[kvPair[0]!!] = (URLDecoder.decode(
                    kvPair[1]!!.replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25")
                ))
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
    }
}
