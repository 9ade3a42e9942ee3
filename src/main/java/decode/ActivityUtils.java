/*
 * Helpers that return the app's version name and find the Activity currently in front.
 * getTopActivity caches its result in a weak reference. It looks again when that reference is
 * cleared or the Activity is finishing or destroyed. The lookup reads the framework's private
 * activity table by reflection in getTopActivityInstance.
 */
package decode;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import creator.V2Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public abstract class ActivityUtils {

  /**
   * 获取应用的版本名称
   */
  public static String getVersionName(Context context) {
    // Stays empty when the package lookup throws NameNotFoundException.
    String versionName = "";
    try {
      // ---get the package info---
      PackageManager pm = context.getPackageManager();
      PackageInfo pi;
      pi = pm.getPackageInfo(context.getPackageName(), 0);
      versionName = pi.versionName;

    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionName;
  }


  /**
   * A weak reference, so this cache alone does not keep a dead Activity from being collected.
   */
  public static WeakReference<Activity> sTopActivityRef;

  public static Activity getTopActivity() {
    if (sTopActivityRef == null) {
      sTopActivityRef = new WeakReference<>(getTopActivityInstance());
    }
    // A stale entry triggers a new lookup, which can still give null if no record is unpaused.
    if (sTopActivityRef.get() == null || sTopActivityRef.get().isFinishing()
        || sTopActivityRef.get().isDestroyed()) {
      sTopActivityRef = new WeakReference<>(getTopActivityInstance());
    }

    if (sTopActivityRef != null && sTopActivityRef.get() != null) {
      return sTopActivityRef.get();
    }

    return null;

  }


  /**
   * Walks the values of ActivityThread's mActivities map and returns the activity of the first
   * record whose paused flag is false, or null if none is found. Map iteration order decides which
   * record wins when several are unpaused. The listed reflection errors are logged, and the method
   * then returns null.
   */
  public static Activity getTopActivityInstance() {
    Activity currentActivity = null;
    try {
      Class activityThreadClass = Class.forName("android.app.ActivityThread");
      Object activityThread = activityThreadClass.getMethod("currentActivityThread")
          .invoke(null);
      Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
      activitiesField.setAccessible(true);
      Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
      for (Object activityRecord : activities.values()) {
        if (activityRecord == null) {
          continue;
        }
        Class activityRecordClass = activityRecord.getClass();
        Field pausedField = activityRecordClass.getDeclaredField("paused");
        pausedField.setAccessible(true);
        if (!pausedField.getBoolean(activityRecord)) {
          Field activityField = activityRecordClass.getDeclaredField("activity");
          activityField.setAccessible(true);
          currentActivity = (Activity) activityField.get(activityRecord);
          break;
        }
      }

    } catch (ClassNotFoundException e) {
      e.printStackTrace();
      V2Log.error("adSdk 获取 activity 错误 ",e);

    } catch (NoSuchMethodException e) {
      e.printStackTrace();
      V2Log.error("adSdk 获取 activity 错误 ",e);

    } catch (IllegalAccessException e) {
      e.printStackTrace();
      V2Log.error("adSdk 获取 activity 错误 ",e);

    } catch (InvocationTargetException e) {
      e.printStackTrace();
      V2Log.error("adSdk 获取 activity 错误 ",e);

    } catch (NoSuchFieldException e) {
      e.printStackTrace();
      V2Log.error("adSdk 获取 activity 错误 ",e);

    }

    return currentActivity;

  }
}
