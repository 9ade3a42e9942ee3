/*
 * Declares an empty abstract type with no members or behaviour of its own.
 */
package com.meltezo.adv2.config;

public abstract class AdConfigToken {
}
