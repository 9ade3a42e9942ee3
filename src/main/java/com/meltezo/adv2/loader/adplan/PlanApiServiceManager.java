/*
 * Caches Retrofit service proxies keyed by the interface's canonical name. Each proxy is created
 * through HttpManagerPlan on its first request and returned from the map after that.
 */
package com.meltezo.adv2.loader.adplan;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class PlanApiServiceManager {

    public static class ApiServiceManagerHolder {

        /**
         * 在访问 ApiServiceManagerHolder 的时候会创建 INSTANCE
         */
        private static final PlanApiServiceManager INSTANCE =
                new PlanApiServiceManager(null);

        private ApiServiceManagerHolder() {}

        public static PlanApiServiceManager getInstance() { return INSTANCE; }
    }


    /**
     * 在这里去缓存创建的Api服务
     */
    private final Map<String, Object> mServiceInstances = new HashMap<>();


    private <T> T initApiService(Class<T> serviceCls) {
        return HttpManagerPlan.getInstance().create(serviceCls);
    }

    public PlanApiServiceManager(DefaultConstructorMarker tag) {
        this();
    }

    private PlanApiServiceManager(){ }


    public static PlanApiServiceManager instance(){
        return ApiServiceManagerHolder.getInstance();
    }



    public <T> T getApiService(Class<T> serviceCls) {
        // The lookup relies on the canonical name, so two classes with the same canonical name
        // share one entry.
        Object inst = mServiceInstances.get(serviceCls.getCanonicalName());
        if (null != inst) {
            // The cast is unchecked. It holds because only getApiService puts entries, each
            // created from the class whose name is the key.
            return (T) inst;
        }

        inst = initApiService(serviceCls);
        // Storing before returning means a later call for the same class skips creation.
        mServiceInstances.put(serviceCls.getCanonicalName(), inst);
        return (T) inst;
    }
}
