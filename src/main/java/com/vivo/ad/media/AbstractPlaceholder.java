/*
 * Declares an empty abstract base class with only a no-argument constructor.
 */
package com.vivo.ad.media;

public abstract class AbstractPlaceholder {

    public AbstractPlaceholder() {
    }

}
