/*
 * Declares an empty abstract class with one constructor that does nothing beyond super().
 */
package com.velvidex.base.library.tool.permissions;

/**
 * 算法 {@link PermissionsAlgorithm}
 */
public abstract class PermissionsAlgorithm {

    /**
     * 默认构造
     */
    public PermissionsAlgorithm() {
        super();
    }

}
