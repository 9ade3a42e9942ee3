/*
 * Gates entry into H5Activity behind a one-time privacy consent dialog. init must run first: it
 * stores the Application, reads four optional string values from the map (absent keys become null)
 * and sets the flag that enterA checks. enterA reads a first-open flag from MarketMStore. On first
 * open it shows PrivacyDialogA and acts only on agreement: it clears the flag, opens H5Activity,
 * finishes the caller and invokes PhoneInfoUtils by reflection. Later launches do those last three
 * steps at once.
 */
package com.velvidex.config

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import com.velvidex.a.H5Activity
import com.velvidex.a.privacy.MarketMStore
import com.velvidex.a.privacy.PrivacyDialogA
import com.velvidex.base.business.enter.before.PhoneInfoUtils

object LibA {
  private var isInitA = false

  @JvmStatic
  var application: Application? = null

  @JvmStatic
  var userAgreementUrl: String? = null
  @JvmStatic
  var userPrivacyUrl: String? = null
  @JvmStatic
  var appVersion: String? = null
  @JvmStatic
  var marketChannel: String? = null

  fun enterA(activity: Activity) {
    if (!isInitA) {
      Log.e("LibA", "请先初始化 lib_a")
      return
    }
    if (
      MarketMStore.getBoolean("APP_FIRST_OPEN", true)
    ) {
      PrivacyDialogA(activity).setListener { isAgreed ->
        if (isAgreed) {
          with(MarketMStore) {
            putBoolean("APP_FIRST_OPEN", false)
            // The lower-case key is written too, although only the upper-case key is read here.
            putBoolean("app_first_open", false)
          }
          activity.startActivity(
            Intent(
              activity, H5Activity::class.java
            )
          )
          activity.finish()
          // This runs after finish because it uses the stored application rather than the finished
          // activity.
          callHitPhoneInfo()
        }
      }.show()
    } else {
      activity.startActivity(Intent(activity, H5Activity::class.java))
      activity.finish()
      callHitPhoneInfo()
    }
  }

  private fun callHitPhoneInfo() {
    try {
      val constructor = PhoneInfoUtils::class.java.getDeclaredConstructor()
      val instance = constructor.newInstance()
      val init =
        PhoneInfoUtils::class.java.getDeclaredMethod(
          "init",
          Context::class.java
        )
      // The stored application is non-null here because enterA only gets this far after init.
      // Exceptions from the lookup or the call are printed and swallowed.
      init.invoke(instance, application)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  fun init(app: Application, map: HashMap<String, String>) {
    this.application = app
    this.userAgreementUrl = map["userAgreementUrl"]
    this.userPrivacyUrl = map["userPrivacyUrl"]
    this.appVersion = map["appVersion"]
    this.marketChannel = map["marketChannel"]
    this.isInitA = true
  }
}
