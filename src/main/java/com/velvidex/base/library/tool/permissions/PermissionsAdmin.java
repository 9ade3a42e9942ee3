/*
 * Declares an abstract class with no fields or methods, only a super()-calling constructor.
 */
package com.velvidex.base.library.tool.permissions;

public abstract class PermissionsAdmin {

    /**
     * 默认构造
     */
    public PermissionsAdmin() {
        super();
    }

}
