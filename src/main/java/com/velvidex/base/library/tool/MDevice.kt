/*
 * Resolves the Android ID and OAID and caches each in MStore, so getAndroidId and getOaid only
 * read storage. init fetches the Android ID synchronously, then the OAID, which may arrive through
 * an asynchronous callback. callBack.onProcessComplete fires once the OAID is found in storage,
 * newly cached, or its retries are used up. Failures are logged and reported through MStatNew, not
 * thrown.
 */
package com.velvidex.base.library.tool

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.callback.MCallBackProcess
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import destroy.DeviceIdHelper
import destroy.OaidCallback

object MDevice {
    private const val STORE_KEY_ANDROID_ID = "store_key_android_id"
    private const val STORE_KEY_OAID = "store_key_oaid"
    private const val TAG = "MDevice"
    private var androidIdInited = false
    private var oaidInited = false
    private const val MAX_RETRY_GET_OAID_COUNT = 3
    /**
     * Counts OAID retries for the whole process and is never reset, so once three retries are
     * spent, each later init call gets a single attempt.
     */
    private var retryGetOaidCount = 0

    fun init(callBack: MCallBackProcess) {
        initAndroidId()
        initOaid(callBack)
    }

    private fun initAndroidId() {
        androidIdInited = true
        val androidId = MStore.getString(STORE_KEY_ANDROID_ID)
        if (androidId.isNotBlank()) {
            MLog.d(TAG, "androidId：$androidId")
        } else {
            // Nothing is stored on failure, so the next init call, including each OAID retry,
            // fetches it again.
            val saveAndroidId = DeviceIdHelper.getAndroidId(BaseApp.instance)
            if (saveAndroidId.isNullOrBlank()) {
                MLog.d(TAG, "androidId init failed")
                MStatNew.hitGetAndroidIdFailed("androidId init failed")
            } else {
                MStore.putString(STORE_KEY_ANDROID_ID, saveAndroidId)
                MLog.d(TAG, "androidId init success androidId：$saveAndroidId")
            }
        }
    }

    private fun initOaid(callBack: MCallBackProcess) {
        oaidInited = true
        val oaid = MStore.getString(STORE_KEY_OAID)
        if (oaid.isNotBlank()) {
            MLog.d(TAG, "oaid：$oaid")
            callBack.onProcessComplete()
        } else {
            DeviceIdHelper.prepare(BaseApp.instance)
            DeviceIdHelper.requestOaid(
                BaseApp.instance,
                object : OaidCallback {
                    override fun onOAIDGetComplete(result: String) {
                        // A blank OAID is treated as an error, so it takes the retry path and is
                        // never cached.
                        if (result.isBlank()) {
                            onOAIDGetError(Exception("oaid empty"))
                        } else {
                            MLog.e("oaid init success oaid：$result")
                            MStore.putString(STORE_KEY_OAID, result)
                            callBack.onProcessComplete()
                        }
                    }

                    override fun onOAIDGetError(error: Exception) {
                        // Each retry re-runs all of init, the Android ID included. With the limit
                        // of 3 the counter goes 0→1→2→3, so four requests are made before
                        // completion is reported.
                        if (retryGetOaidCount < MAX_RETRY_GET_OAID_COUNT) {
                            retryGetOaidCount++
                            init(callBack)
                        } else {
                            MLog.e("oaid init failed")
                            MStatNew.hitGetOaidFailed("oaid init failed")
                            callBack.onProcessComplete()
                        }
                    }
                },
            )
        }
    }

    fun getAndroidId(): String {
        return MStore.getString(STORE_KEY_ANDROID_ID)
    }

    fun getOaid(): String {
        return MStore.getString(STORE_KEY_OAID)
    }
}
