package com.elravo.sdk.business.fetchad.ssp;

/**
 * What the ranking of ad networks reads: the price and, for equal prices, the priority.
 */
public interface PriceRankable {
    double getPrice();

    double getPriority();
}
