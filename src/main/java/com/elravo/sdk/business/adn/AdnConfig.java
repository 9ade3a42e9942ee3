package com.elravo.sdk.business.adn;

/**
 * An ad network's local configuration; a priority of 0 or less means none is configured.
 */
public class AdnConfig {
    public double configuredPriority;

    public double getConfiguredPriority() {
        return configuredPriority;
    }
}
