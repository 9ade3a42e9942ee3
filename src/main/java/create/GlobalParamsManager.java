/*
 * Fetches global parameters through the API from a scheduled task and reports each change against
 * the previous response. It then syncs the response into the ad configuration and reloads the ad
 * version when its commands ask for it. start links application foreground and background events
 * to TaskScheduler and registers the fetch task once. cachedParams keeps the last response between
 * fetches.
 */
package create;

import android.text.TextUtils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.loader.AdVersionService;
import com.meltezo.adv2.loader.api.ApiApParameter;
import com.meltezo.adv2.model.task.GlobalParamsBean;

import core.ResultCallback;
import creator.V2Log;
import default_.AdConstants;

import deploy.JsonUtils;
import design.TaskScheduler;

/**
 * 拉取全局参数，并上报与上次缓存数据的差异
 */

public class GlobalParamsManager {

    /**
     * Null means there is no previous response; compareAndReport both reads and replaces this
     * field.
     */
    public GlobalParamsBean cachedParams; // 缓存上次的数据以便比较差异
    public volatile boolean started = false;

    public GlobalParamsManager() {
    }

    public static GlobalParamsManager getInstance() {
        return SingletonHolder.get();
    }

    // Bill Pugh Singleton Implementation inner static helper class 线程安全
    public abstract static class SingletonHolder {
        public static final GlobalParamsManager instance = new GlobalParamsManager();

        public static GlobalParamsManager get() {
            return instance;
        }
    }

    public final void fetchGlobalParams() {
        try {
            ApiApParameter.getGlobalParams(new ResultCallback() {

                @Override
                public void onSuccess(Object o) {
                    GlobalParamsBean data = (GlobalParamsBean) o;
                    // 上报本地缓存对比差异
                    compareAndReport(data);


                    if (data == null) return;

                    // 第一步，同步接口参数到广告任务配置里
                    data.syncToAdConfig();

                    // 控制命令判断
                    GlobalParamsBean.ParamControlCommands commands = data.adSdkControlCommands;
                    if (commands != null) {
                        if (commands.needRefreshAdConfig) {
                            V2Log.info("adSdk **** GlobalParamsBean refresh AdConfig");
                            // A forced reload happens only when the response carries commands with
                            // needRefreshAdConfig set.
                            AdVersionService.reloadVersion(true);
                        }
                    }
                }

                @Override
                public void onFailed(String errMsg) {
                    V2Log.error(errMsg);
                }
            });
        } catch (Exception e) {
            // Any exception from setting up the request is swallowed, and its stack trace prints
            // only when AdConstants.isDebug is set.
            if (AdConstants.isDebug) e.printStackTrace();
        }
    }

    public final void hitConfigParam(String remote, String local) {
        // The remote JSON goes in extend1 and the cached JSON in extend2; either one is null when
        // only one side exists.
        HitProperty.hitAdDataWithAdAction("issue_config_param")
                .put("extend1", remote)
                .put("extend2", local)
                .send();
    }

    /**
     * 上报任务配置差异
     */
    public final void compareAndReport(GlobalParamsBean data) {
        try {
            // 1.前后都是null（忽略）
            if (data == null && cachedParams == null) return;

            // 2.缓存为null，远程不为null，（上传）
            if (data != null && cachedParams == null) {
                hitConfigParam(JsonUtils.toJson(data), null);
                cachedParams = data;
                return;
            }

            // 3.远程为null，缓存不为null（上传）
            if (data == null && cachedParams != null) {
                hitConfigParam(null, JsonUtils.toJson(cachedParams));
                cachedParams = null;
                return;
            }

            // 4.都非null（对比jsonStr，相同则忽略，否则上传）
            String strRemote = JsonUtils.toJson(data);
            String strLocal = JsonUtils.toJson(cachedParams);
            // Identical JSON ends here without replacing cachedParams; any difference is reported,
            // and the new response becomes the cache.
            if (TextUtils.equals(strRemote, strLocal)) return;

            hitConfigParam(strRemote, strLocal);
            cachedParams = data;
        } catch (Exception e) {
            if (AdConstants.isDebug) e.printStackTrace();
        }
    }

    public void start() {
        // The cache is cleared on every call, so the next response is reported as new even if
        // start ran before. The observer and the schedule are set up only on the first call.
        cachedParams = null;

        if (started) return;
        started = true;

        // 监听application运行事件
        DefaultLifecycleObserver observer = new DefaultLifecycleObserver() {
            @Override
            public void onStart(LifecycleOwner owner) {
                TaskScheduler.getInstance().onForeground();
            }

            @Override
            public void onStop(LifecycleOwner owner) {
                TaskScheduler.getInstance().onBackground();
            }
        };
        // Registered on the process lifecycle, so the callbacks fire when the app as a whole
        // enters or leaves the foreground, not once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(observer);
        
        TaskScheduler.getInstance().schedule("GlobalParamsManager", 1, false, this::fetchGlobalParams);

    }
}
