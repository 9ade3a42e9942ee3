/*
 * Declares an empty abstract class with a single constructor that only calls super().
 */
package com.velvidex.base.library.tool.permissions;

/**
 * 权限适配 {@link PermissionsAdapter}
 */
public abstract class PermissionsAdapter {

    public PermissionsAdapter() {
        super();
    }

}
