/*
 * Declares an empty abstract class with one public no-argument constructor calling super().
 */
package com.velvidex.base.library.tool.permissions;

public abstract class PermissionsAccess {

    public PermissionsAccess() {
        super();
    }

}
