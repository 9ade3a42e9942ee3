package com.elravo.sdk.business.adn;

/**
 * An ad network entry of the server's plan, with its price.
 */
public class AdnItem {
    public double price;
    public AdnInfo adnInfo = new AdnInfo();

    public double getPrice() {
        return price;
    }

    public AdnInfo getAdnInfo() {
        return adnInfo;
    }
}
