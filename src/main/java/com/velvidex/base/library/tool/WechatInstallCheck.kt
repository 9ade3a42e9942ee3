/*
 * Decides whether a fixed package is installed by trying independent probes: it resolves two of
 * the package's activities, looks up its package info, and scans the output of the pm shell
 * command. check runs these probes in order and stops at the first one that succeeds. Through
 * MStatNew it reports a numbered marker for the probe that matched, or a failure marker. Probe
 * errors are caught and reported, so they count as not installed instead of propagating.
 */
package com.velvidex.base.library.tool

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import java.io.BufferedReader
import java.io.InputStreamReader

object WechatInstallCheck {
    /**
     * An explicit component intent resolves only if that activity exists and is visible to this
     * app. An empty result list gives false.
     */
    private fun isInstalledByIntent(c: Context, packageName: String, activityName: String): Boolean {
        val intent = Intent()
        intent.setClassName(packageName, activityName)
        return c.packageManager.queryIntentActivities(intent, 0).isNotEmpty()
    }

    private fun isInstallByPackageInfo(c: Context, packageName: String): Boolean {
        val packageManager: PackageManager = c.packageManager
        try {
            // getPackageInfo throws when the package is unknown. A missing package therefore lands
            // in the catch and is reported as an exception on every call.
            val info: PackageInfo = packageManager.getPackageInfo(packageName, 0)
            return info.packageName == packageName
        } catch (e: Exception) {
            MLog.e("isInstallByPackageInfo: $e")
            MStatNew.hitWechatInstall("isInstallByPackageInfo Exception：$e")
        }
        return false
    }

    private fun isInstallByPackages(c: Context, packageName: String): Boolean {
        val packageManager: PackageManager = c.packageManager
        val packageInfo = packageManager.getInstalledPackages(0)
        for (i in packageInfo.indices) {
            if (packageInfo[i].packageName.contains(packageName))
                return true
        }
        return false
    }

    private fun isInstallByCommand(packageName: String): Boolean {
        try {
            // Each output line has the form package:<name>. The match is a substring test, so any
            // package whose name contains the target also counts.
            val process = Runtime.getRuntime().exec("pm list package")
            val bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
            while (true) {
                val next = bufferedReader.readLine() ?: break
                if (next.contains(packageName)) return true
            }
        } catch (e: Exception) {
            MLog.e("isInstallByCommand: $e")
            MStatNew.hitWechatInstall("isInstallByCommand Exception：$e")
        }
        return false
    }

    private fun checkWechatInstall(c: Context): Boolean {
        if (isInstalledByIntent(c, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI")) return true
        if (isInstalledByIntent(
                c,
                "com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI",
            )
        ) return true
        if (isInstallByPackageInfo(c, "com.tencent.mm")) return true
        if (isInstallByPackages(c, "com.tencent.mm") && !AppCache.Lock.isLock) {
            return true
        }
        if (isInstallByCommand("com.tencent.mm")) return true
        return false
    }

    fun check(c: Context): Boolean {
        // The order decides which marker is reported: 1 and 2 for the two activities, 3 for
        // package info, 4 for the shell scan, and 5 when none match.
        if (isInstalledByIntent(c, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI")) {
            MLog.d("WechatInstallCheck 1")
            MStatNew.hitWechatInstall("true 1")
        } else if (isInstalledByIntent(
                c,
                "com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI",
            )
        ) {
            MLog.d("WechatInstallCheck 2")
            MStatNew.hitWechatInstall("true 2")
        } else if (isInstallByPackageInfo(c, "com.tencent.mm")) {
            MLog.d("WechatInstallCheck 3")
            MStatNew.hitWechatInstall("true 3")
        } else if (isInstallByCommand("com.tencent.mm")) {
            MLog.d("WechatInstallCheck 4")
            MStatNew.hitWechatInstall("true 4")
        } else {
            MLog.e("WechatInstallCheck 5")
            MStatNew.hitWechatInstall("false 5")
            return false
        }
        return true
    }
}
