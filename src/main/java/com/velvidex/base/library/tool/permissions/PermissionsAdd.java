package com.velvidex.base.library.tool.permissions;

/**
 * 追加 {@link PermissionsAdd}
 */
public abstract class PermissionsAdd {

    /**
     * 默认构造
     */
    public PermissionsAdd() {
        // Only calls Object's constructor; the class declares nothing else.
        super();
    }

}
