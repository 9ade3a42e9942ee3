package com.zk.adengine.lk_sdk;

import android.view.View;

/**
 * The engine services a template's views call.
 */
public interface EngineUtil {
    void setVariable(String name, String value);

    int getScreenWidth();

    int getScreenHeight();

    View findViewByName(String name);
}
