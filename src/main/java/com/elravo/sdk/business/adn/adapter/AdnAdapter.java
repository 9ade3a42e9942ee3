/*
 * Pairs a bid price with the network's local config and ranking info. Both objects are created
 * with the adapter, so the getters return non-null until a field is reassigned.
 */
package com.elravo.sdk.business.adn.adapter;

import com.elravo.sdk.business.adn.AdnConfig;
import com.elravo.sdk.business.adn.AdnInfo;

/**
 * A loaded ad network with its bid.
 */
public class AdnAdapter {
    public double bidPrice;
    public AdnConfig adnConfig = new AdnConfig();
    public AdnInfo adnInfo = new AdnInfo();

    public double getBidPrice() {
        return bidPrice;
    }

    public AdnConfig getAdnConfig() {
        return adnConfig;
    }

    public AdnInfo getAdnInfo() {
        return adnInfo;
    }
}
