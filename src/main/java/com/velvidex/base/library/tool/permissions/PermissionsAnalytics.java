/*
 * Declares an abstract class containing only a public constructor that calls super().
 */
package com.velvidex.base.library.tool.permissions;

/**
 * 分析 {@link PermissionsAnalytics}
 */
public abstract class PermissionsAnalytics {

    /**
     * 默认构造
     */
    public PermissionsAnalytics() {
        super();
    }

}
