/*
 * Declares an abstract class whose sole member is a public no-argument constructor calling
 * super().
 */
package com.velvidex.base.library.tool.permissions;

/**
 * 权限聚合 {@link PermissionsAggregate}
 */
public abstract class PermissionsAggregate {

    /**
     * 默认构造
     */
    public PermissionsAggregate() {
        super();
    }

}
