/*
 * Holds an ad network's ranking flags and priority as plain public fields, each returned by its
 * getter without checks or defaults beyond Java's.
 */
package com.elravo.sdk.business.adn;

/**
 * An ad network's ranking settings.
 */
public class AdnInfo {
    public boolean topPrice;
    public boolean lowPriorityMode;
    public boolean lowPriorityFallback;
    public double priority;

    public boolean isTopPrice() {
        return topPrice;
    }

    public boolean isLowPriorityMode() {
        return lowPriorityMode;
    }

    public boolean isLowPriorityFallback() {
        return lowPriorityFallback;
    }

    public double getPriority() {
        return priority;
    }
}
