/*
 * Builds the JSON settings object with the privacy checkbox default, an optional G5 flag, and
 * privacy and agreement URLs chosen by market channel. Only the first matching channel branch
 * runs. A channel that matches none gets no URL keys. The last two branches build their URLs from
 * host and may also set flags for the game background and entering A.
 */
package com.velvidex.config

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.utlis.ChannelUtils
import com.velvidex.base.business.utlis.GroupUtils
import org.json.JSONObject

object ShellConfig {
  fun shellInfo(): JSONObject {
    val shellJson = JSONObject()
    // 隐私弹窗复选框默认未选择
    shellJson.put("checkBoxIsSelected", false)
    if (GroupUtils.isG5()) {
      shellJson.put("IS_NEED_SKIP_CALLBACK_G5", true)
    }
    // 按应用市场渠道配置隐私政策与用户协议地址
    val pUrl = "https://privacy-assets.example/app/privacy/"
    val pType = BaseApp.appInfo.product()
    // The product name serves as both the folder and the file prefix. For product p, host is
    // ".../privacy/p/p", so the suffix "-x.html" yields ".../privacy/p/p-x.html".
    val host = "$pUrl$pType/$pType"
    if (ChannelUtils.isMarketHuaWei()) {
      shellJson.put(
        "custom_privacy", ""
      )
      shellJson.put(
        "custom_agreement", ""
      )
    } else if (ChannelUtils.isMarketHonor()) {
      shellJson.put(
        "custom_privacy", ""
      )
      shellJson.put(
        "custom_agreement", ""
      )
    } else if (ChannelUtils.isMarketXiaomi()) {
      shellJson.put(
        "custom_privacy", "https://docs.qq.com/doc/DUGxQenR5VHdKV3dn"
      )
      shellJson.put(
        "custom_agreement", "https://docs.qq.com/doc/DUHRndmRvbHpTWHpv"
      )
    } else if (ChannelUtils.isMarketOppo()) {
      if (AppCache.Lock.isLock()) {
        shellJson.put("FORCE_USE_GAME_BG", true)
        shellJson.put(
          "custom_privacy", "$host-oppo-privacy.html"
        )
        shellJson.put(
          "custom_agreement", "$host-oppo-agreement.html"
        )
      }
      // This check runs after the lock check, so when both hold, its puts overwrite the lock URLs
      // and reset FORCE_USE_GAME_BG to false. When neither holds, no URLs are added.
      if (BaseApp.appInfo.containA()) {
        shellJson.put("OPPO_ENTER_A", true)
        shellJson.put("FORCE_USE_GAME_BG", false)
        shellJson.put(
          "custom_privacy", "$host-oppo-a-privacy.html"
        )
        shellJson.put(
          "custom_agreement", "$host-oppo-a-agreement.html"
        )
      }
    } else if (ChannelUtils.isMarketViVo()) {
      if (AppCache.Lock.isLock()) {
        shellJson.put("FORCE_USE_GAME_BG", true)
        shellJson.put(
          "custom_privacy", "$host-vivo-privacy.html"
        )
        shellJson.put(
          "custom_agreement", "$host-vivo-agreement.html"
        )
      }
      if (BaseApp.appInfo.containA()) {
        // This branch sets the same OPPO_ENTER_A key as the previous branch.
        shellJson.put("OPPO_ENTER_A", true)
        shellJson.put("FORCE_USE_GAME_BG", false)
        shellJson.put(
          "custom_privacy", "$host-vivo-a-privacy.html"
        )
        shellJson.put(
          "custom_agreement", "$host-vivo-a-agreement.html"
        )
      }
    }
    return shellJson
  }
}
