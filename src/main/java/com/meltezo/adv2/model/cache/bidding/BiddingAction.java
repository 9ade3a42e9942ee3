/*
 * Declares an empty abstract class with no fields or methods for subclasses to inherit.
 */
package com.meltezo.adv2.model.cache.bidding;

public abstract class BiddingAction {
}
