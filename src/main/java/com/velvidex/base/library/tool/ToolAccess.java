/*
 * Declares an empty abstract class with one public constructor that only calls super().
 */
package com.velvidex.base.library.tool;

public abstract class ToolAccess {

    public ToolAccess() {
        super();
    }

}
