/*
 * Casts any object to Toast.Callback: null passes through as null, and any object that is not a
 * Toast.Callback throws ClassCastException.
 */
package com.velvidex.base.library.tool;

import android.widget.Toast;

/**
 * 添加ToastCallback转型支持{@link Toast.Callback}
 */
public abstract class ToastCallbackCaster {

    /**
     * 获取Toast.Callback
     */
    public static Toast.Callback asToastCallback(Object callback) {
        return (Toast.Callback) callback;
    }

}
