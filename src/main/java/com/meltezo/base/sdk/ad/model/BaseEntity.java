package com.meltezo.base.sdk.ad.model;

import com.google.gson.Gson;

/**
 * Base of the SDK's data beans: toString gives the bean as JSON, which is how the beans are
 * stored and read back.
 */
public class BaseEntity {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
