/*
 * Collects request parameters in a HashMap through chained put calls. A repeated key keeps its
 * last value, and params returns the live map.
 */
package com.meltezo.adv2.loader;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter map of a backend request.
 */
public class Params {
    private final Map<String, Object> params = new HashMap<>();

    public static Params gen() {
        return new Params();
    }

    public Params put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Map<String, Object> params() {
        return params;
    }
}
