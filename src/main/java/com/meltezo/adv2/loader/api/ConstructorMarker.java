package com.meltezo.adv2.loader.api;

/**
 * Empty abstract class with no members; never instantiated directly.
 */
public abstract class ConstructorMarker {
}
