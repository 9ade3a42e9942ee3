package com.meltezo.adv2.loader.bid;

/**
 * Empty abstract class with no members; never instantiated directly.
 */
public abstract class BidConstructorMarker {
}
