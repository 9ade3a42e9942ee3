/*
 * Callback interface receiving a variable name and its value string.
 */
package com.zk.adengine.lk_variable;

public interface Applier {
    void apply(String name, String value);
}
