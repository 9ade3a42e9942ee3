/*
 * Declares an abstract class with no members; only the implicit default constructor exists.
 */
package com.velvidex.base.business.enter.before;

public abstract class EnterAccount {
}
