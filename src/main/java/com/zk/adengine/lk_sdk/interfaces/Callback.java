/*
 * Single-method hook that takes one object and returns another.
 */
package com.zk.adengine.lk_sdk.interfaces;

/**
 * 映射自定义对象
 */
public interface Callback {

    Object invoke(Object obj);

}
