/*
 * Base Application that, in onCreate, fills the companion's shared state from the subclass's
 * inject methods, then starts the SDKs, stats and periodic use-time reporting.
 * HitLifecycleObserver reports each activity and app lifecycle event, logging it in debug builds
 * and sending it through LifecycleReporter otherwise. It tracks foreground and background switches
 * with elapsed-time timestamps kept in the companion, and keeps the most recently started
 * activity. restart relaunches MainActivity in a cleared task and then kills the process.
 */
package com.velvidex.base.business.base

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.info.IAdInfo
import com.velvidex.base.business.info.IAppFunc
import com.velvidex.base.business.info.IAppInfo
import com.velvidex.base.business.utlis.MAppUseTimeUtils
import com.velvidex.base.library.tool.MEmulator
import com.velvidex.base.library.tool.MTime
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.performance.MBattery
import com.velvidex.base.library.tool.stat.MStat
import com.velvidex.base.library.tool.stat.MStatNew
import default_.AdConstants
import delete.AppHolder
import delete.LifecycleReporter
import deploy.ContextAttacher
import java.lang.ref.WeakReference

abstract class BaseApp : Application() {

    /*app信息*/
    abstract fun injectAppInfo(): IAppInfo

    /*广告信息*/
    abstract fun injectAdInfo(): IAdInfo

    /**
     * 替换app功能目录
     */
    abstract fun injectAppFunc(): IAppFunc

    abstract fun registerLifecycleObserver()

    companion object {

        const val TAG = "BaseApp"

        // Set only in onCreate; reading any of these lateinit fields earlier throws, and isDebug
        // depends on appInfo.
        lateinit var instance: BaseApp

        lateinit var appInfo: IAppInfo

        lateinit var adInfo: IAdInfo

        fun isDebug(): Boolean {
            return appInfo.isDebug()
        }

        // Measured on MTime.elapsedRealtime; zero means no switch of that kind has happened yet.
        private var appEnterForegroundTimestamp = 0L
        private var appEnterBackgroundTimestamp = 0L

        var isAppForeground = true

        lateinit var appFunc: IAppFunc

        // Weak, so a started activity is not kept alive; topActivity is null before the first
        // onActivityStarted or once that activity has been collected.
        private var topActivityWeak: WeakReference<Activity>? = null

        val topActivity: Activity?
            get() = topActivityWeak?.get()

        // Read on the next app onStart, which clears the flag; goCommentTime must be on the
        // System.currentTimeMillis clock, since it is subtracted from it.
        var isGoComment = false
        var goCommentTime = 0L

        // Stays -1 until onCreate runs.
        var mPid = -1
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isDebug()) {
            MLog.d(TAG, "onConfigurationChanged")
        } else {
            LifecycleReporter.report(mPid, "app", "onConfigurationChanged")
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        Log.d(TAG, "attachBaseContext called, pid=${Process.myPid()}")
        ContextAttacher.attach(this)
    }

    override fun onCreate() {
        super.onCreate()
        mPid = Process.myPid()
        Log.d(TAG, "[lifecycle] onCreate called, pid=${mPid}")

        // These assignments come first because initBuildConfig, the later calls and
        // HitLifecycleObserver's init all read the companion fields.
        instance = this
        appInfo = injectAppInfo()
        adInfo = injectAdInfo()
        appFunc = injectAppFunc()

        BaseSdk.initBeforePrivacy()

        initBuildConfig(appInfo)
        AppHolder.getInstance().attach(this)
        registerLifecycleObserver()
        MStat.initSensorSdk()
        MEmulator.check(instance)
        MBattery.registerReceiver(instance)

        //收集app使用时长
        MAppUseTimeUtils.reportAppUseTimePeriodic()
    }

    override fun onTerminate() {
        super.onTerminate()
        MStatNew.hitAppAction("onTerminate, pid=${mPid}")
        Log.d(TAG, "onTerminate called,pid=${mPid}")
    }

    override fun onLowMemory() {
        super.onLowMemory()
        MStatNew.hitAppAction("onLowMemory, pid=${mPid}")
        Log.d(TAG, "[lifecycle] onLowMemory called,pid=${mPid}")
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        /*上报内存情况*/
        MStatNew.hitAppAction("onTrimMemory, pid=${mPid}, level=${level}")
        Log.d(TAG, "[lifecycle] onTrimMemory called,pid=${mPid}, level=${level}")
    }

    fun restart(reason: String) {
        MLog.d(TAG, "[lifecycle]call restart: $reason")

        MStatNew.hitCallRestart(reason)
        // The 500 ms delay on the main looper lets the stat hit and log above go out before the
        // process is killed.
        Handler(Looper.getMainLooper()).postDelayed(kotlinx.coroutines.Runnable {
            MLog.d(TAG, "[lifecycle]run call restart: $reason")

            //清空任务栈并启动主界面，然后结束当前进程
            val intent = Intent()
            // The class name is matched as written; if no such activity is declared, startActivity
            // throws ActivityNotFoundException.
            intent.setComponent(ComponentName(packageName, "com.velvidex.app.MainActivity"))
            //设置Activity启动模式
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // FLAG_ACTIVITY_NEW_TASK is required because this starts from the Application context;
            // the kill comes after the start request so the launch is queued first.
            startActivity(intent)
            Process.killProcess(Process.myPid())
        }, 500)
    }

    /**
     * 1、上报应用及各Activity的生命周期
     * 2、记录切换到前台、后台
     */
    inner class HitLifecycleObserver : DefaultLifecycleObserver,
        Application.ActivityLifecycleCallbacks {

        /**
         * Shadows the companion's mPid and stays -1 until the app-level onCreate below, so earlier
         * reports carry -1.
         */
        private var mPid = -1
        private var app = "app"

        /**
         * Needs instance already assigned; the DefaultLifecycleObserver methods only fire once
         * this object is also added to a Lifecycle, which this init does not do.
         */
        init {
            instance.registerActivityLifecycleCallbacks(this)
        }

        private fun report(type: String, msg: String) {
            if (isDebug()) {
                MLog.d(TAG, msg)
            } else {
                LifecycleReporter.report(mPid, type, msg)
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // simpleName is null for anonymous classes; the report then gets "null" while the
            // tracker gets "".
            report(activity::class.simpleName.toString(), "onCreated")
            TouchActionTracker.openTracking(activity::class.simpleName ?: "")
        }

        override fun onActivityDestroyed(activity: Activity) {
            report(activity::class.simpleName.toString(), "onDestroyed")
            TouchActionTracker.closeTracking(activity::class.simpleName ?: "")
        }

        override fun onActivityPaused(activity: Activity) {
            report(activity::class.simpleName.toString(), "onPaused")
        }

        override fun onActivityResumed(activity: Activity) {
            report(activity::class.simpleName.toString(), "onResumed")
            TouchActionTracker.setTouchListener(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            report(activity::class.simpleName.toString(), "onSaveInstanceState")
        }

        override fun onActivityStarted(activity: Activity) {
            report(activity::class.simpleName.toString(), "onStarted")
            // Never cleared on stop, so topActivity can still point to an activity that has since
            // been stopped.
            topActivityWeak = WeakReference(activity)
        }

        override fun onActivityStopped(activity: Activity) {
            report(activity::class.simpleName.toString(), "onStopped")
        }

        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            mPid = Process.myPid()
            report(app, "onCreate")
        }

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
            isAppForeground = true
            appEnterForegroundTimestamp = MTime.elapsedRealtime
            // On the first foreground no background time exists, so 0 is reported; after
            // backgrounding at 10000 and returning at 25000, 15000 goes to the stat and to
            // showSplashHotActivityAd.
            var timeDiff = 0L
            if (appEnterBackgroundTimestamp != 0L) {
                timeDiff = appEnterForegroundTimestamp - appEnterBackgroundTimestamp
            }

            MStatNew.hitAppForeground(timeDiff)

            /*每次切换app弹出开屏广告*/
            report(app, "onStart | App进入前台 app在后台时长=${timeDiff}")
            if (isGoComment) {
                isGoComment = false
                // Integer division truncates, so 90500 ms reports "90".
                MStatNew.timeGoComment(((System.currentTimeMillis() - goCommentTime) / 1000).toString())
            }
            adInfo.showSplashHotActivityAd(timeDiff)
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            isAppForeground = false
            appEnterBackgroundTimestamp = MTime.elapsedRealtime

            // If no onStart came first, the foreground timestamp is still zero and this equals the
            // whole elapsed time.
            val timeDiff = (appEnterBackgroundTimestamp - appEnterForegroundTimestamp)
            MStatNew.hitAppBackground(timeDiff)
            report(
                app,
                "onStop | App退入后台 app在前台时长=${timeDiff}"
            )
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            report(app, "onResume")
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            report(app, "onPause")
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            report(app, "onDestroy")
        }
    }

    /**
     * Copies each appInfo value into AdConstants once, during onCreate, after the inject methods
     * have run.
     */
    private fun initBuildConfig(appInfo: IAppInfo) {
        AdConstants.isDebug = appInfo.isDebug()
        AdConstants.appName = appInfo.appName()
        AdConstants.product = appInfo.product()
        AdConstants.appId = appInfo.appId()
        AdConstants.pkgId = appInfo.pkgId()
        AdConstants.applicationId = appInfo.applicationId()
        AdConstants.channel = appInfo.channel()
        AdConstants.flavor = appInfo.flavor()
        AdConstants.group = appInfo.group()
        AdConstants.adSdkVersion = appInfo.adSdkVersion()
        AdConstants.userId = AppCache.User.userId
        AdConstants.deviceId = appInfo.deviceId()
        AdConstants.appVersion = appInfo.appVersion()
        AdConstants.appVersionCode = appInfo.appVersionCode()
    }
}
