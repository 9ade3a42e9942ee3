/*
 * Declares an empty abstract class with one no-argument constructor that only calls super().
 */
package com.velvidex.base.business.enter.before;

public abstract class EnterAccess {

    /**
     * 默认构造
     */
    public EnterAccess() {
        super();
    }

}
