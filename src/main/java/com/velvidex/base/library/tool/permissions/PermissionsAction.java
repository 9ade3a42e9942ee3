/*
 * Declares an abstract class holding only a public constructor that calls super().
 */
package com.velvidex.base.library.tool.permissions;

/**
 * 权限操作 {@link PermissionsAction}
 */
public abstract class PermissionsAction {

    public PermissionsAction() {
        super();
    }

}
