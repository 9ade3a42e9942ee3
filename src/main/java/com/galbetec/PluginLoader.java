/*
 * Chooses and creates the plugin interface implementation, preferring a class loaded from the
 * plugin when plugin mode is available and otherwise falling back to the host's class by
 * reflection. isPluginAvailable gates both that choice and resource registration. It checks the
 * static enabled flag, then PluginConfig support, then the loader's plugin mode. syncLastTime
 * requests a sync only when the schedule's sync time has changed and is not ahead of the clock.
 * Failures are logged through VADLog and become a null or no-op result.
 */
package com.galbetec;

import android.app.Application;
import android.content.Context;

import com.vivo.adloadsdk.LightApp;
import com.vivo.adloadsdk.activity.PluginApplication;
import com.vivo.adloadsdk.manager.base.a;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.utils.ReflectUtils;

/**
 * 插件加载器
 */
public abstract class PluginLoader {
    /**
     * 上次同步的时间
     */
    public static long lastSyncTime = -1L;
    /**
     * 是否启动插件模式
     */
    public static volatile boolean enabled = true;

    /**
     * 创建插件接口
     */
    public static Object createPluginInterface(Application application) {
        // Stays null if both the plugin path and the host fallback throw, so callers get null
        // instead of an exception.
        Object pluginInterface = null;
        try {
            // Left null when plugin mode is unavailable or loadPluginClass finds nothing, which
            // sends control to the host-class fallback below.
            Class<?> clazz = null;
            if (isPluginAvailable()) {
                //从插件中加载实现类
                clazz = LightApp.getInstance().loadPluginClass(application, "com.vivo.mobilead.adinterface" +
                        ".PluginInterfaceImpl");
            }

            //检查动态加载的实现类
            if (clazz == null) {
                //加载宿主程序中的实现类
                pluginInterface = ReflectUtils.newInstance("com.vivo.mobilead.adinterface.PluginInterfaceImpl");
            } else {
                //加载插件程序的实现类
                pluginInterface = clazz.newInstance();
            }
        } catch (Throwable e) {
            // Catching Throwable also covers linkage errors such as a missing class, not only
            // exceptions.
            VADLog.print(e);
        }
        return pluginInterface;
    }

    /**
     * 注册插件应用资源到宿主环境
     */
    public static void registerPluginResources(Application application, PluginApplication pluginApplication) {
        // Without plugin mode there is no plugin class loader to look the resources class up in.
        if (!isPluginAvailable()) {
            return;
        }
        try {
            //反射类检查
            Class<?> clazz = LightApp.getInstance().loadPluginClass(application, "com.vivo.mobilead.adinterface.PluginResoures");
            if (clazz != null) {
                // Null parameter types and arguments make this a no-argument static call; a null
                // instance skips registration.
                Object pluginResources = ReflectUtils.invokeStaticMethod(clazz, "getInstance", null, null);
                if (pluginResources != null) {
                    //传递应用环境
                    ReflectUtils.invokeMethod(pluginResources, "registerPluginContext", new Class[]{Context.class}, new
                            Object[]{pluginApplication});
                }
            }
        } catch (Throwable e) {
            VADLog.print(e);
        }
    }

    /**
     * 检查更新
     */
    public static void checkUpdate(a callback) {
        LightApp.getInstance().checkRemoteUpdate(callback);
    }

    /**
     * on/off
     */
    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * 是否可用
     */
    public static boolean isPluginAvailable() {
        boolean result = false;
        // A setEnabled(false) short-circuits here, before PluginConfig or the loader is consulted.
        if (!enabled) {
            return result;
        }
        //检查插件模式是否有效
        if (!PluginConfig.isPluginSupported()) {
            return result;
        }
        //检查插件加载模式
        result = LightApp.getInstance().isPluginMode();
        return result;
    }

    /**
     * 同步上次时间
     */
    public static synchronized void syncLastTime() {
        //检查上次同步更新时间
        try {
            // Synchronized so two threads seeing the same new time cannot both request a sync.
            long lastUpdateTime = io.PluginSyncSchedule.getInstance().getSyncTime();
            // Example: with lastSyncTime 100, a reported time of 200 and the clock at 300,
            // lastSyncTime becomes 200 and one sync is requested; a repeat call with 200 does
            // nothing. A time ahead of the clock is not recorded, so a later call retries it.
            if (lastSyncTime != lastUpdateTime && System.currentTimeMillis() > lastUpdateTime) {
                lastSyncTime = lastUpdateTime;
                //请求同步
                io.PluginSyncSchedule.getInstance().requestSync();
            }
        } catch (Exception e) {
            VADLog.print(e);
        }
    }
}
