/*
 * Declares an empty abstract class whose only member is a no-argument constructor calling super().
 */
package com.velvidex.base.business.browser;

public abstract class BrowserAdd {

    public BrowserAdd() {
        super();
    }

}
