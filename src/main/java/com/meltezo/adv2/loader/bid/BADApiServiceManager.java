/*
 * Caches Retrofit service proxies by the interface's canonical name, so each interface is created
 * through HttpManagerShort once and then reused for the process lifetime.
 */
package com.meltezo.adv2.loader.bid;

import java.util.HashMap;
import java.util.Map;

public class BADApiServiceManager {

    /**
     * Plain HashMap, keyed by canonical class name and holding the created proxies.
     */
    private final Map<String, Object> mServiceInstances;

    private BADApiServiceManager() {
        mServiceInstances = new HashMap<>();
    }

    /**
     * The first call here also triggers construction of the HttpManagerShort singleton.
     */
    private <T> T initApiService(Class<T> serviceClazz) {
        return HttpManagerShort.getInstance().create(serviceClazz);
    }


    public static class ApiServiceManagerHolder {
        private static final BADApiServiceManager INSTANCE = new BADApiServiceManager();

        private ApiServiceManagerHolder() {}

        public static BADApiServiceManager getInstance() {
            return INSTANCE;
        }
    }

    public static BADApiServiceManager instance() {
        return ApiServiceManagerHolder.getInstance();
    }


    @SuppressWarnings("unchecked")
    public <T> T getApiService(Class<T> serviceClazz) {
        // A missing key and a stored null both lead to creation. For example, the first
        // SdkAdApiService request misses and creates and stores a proxy, and every later request
        // returns that same object.
        T apiService = mServiceInstances.containsKey(serviceClazz.getCanonicalName()) ?
                (T) mServiceInstances.get(serviceClazz.getCanonicalName()) : null;
        if (apiService == null) {
            apiService = initApiService(serviceClazz);
            mServiceInstances.put(serviceClazz.getCanonicalName(), apiService);
        }
        return apiService;
    }

}
