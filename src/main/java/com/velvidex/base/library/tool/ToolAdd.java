package com.velvidex.base.library.tool;

/**
 * 追加 {@link ToolAdd}
 */
public abstract class ToolAdd {

    /**
     * Only calls Object's constructor; the class declares nothing else.
     */
    public ToolAdd() {
        super();
    }

}
