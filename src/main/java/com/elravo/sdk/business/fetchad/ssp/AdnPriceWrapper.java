/*
 * Lets either a live adapter or a static ad-network item be ranked by price and priority through
 * one interface. Both getters check the adapter first, then the item, and return -1 when both are
 * null.
 */
package com.elravo.sdk.business.fetchad.ssp;

import com.elravo.sdk.business.adn.AdnItem;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;

public class AdnPriceWrapper implements PriceRankable {
    public AdnAdapter adapter;
    public AdnItem adnItem;

    public AdnPriceWrapper(AdnAdapter adnAdapter) {
        this.adapter = adnAdapter;
    }

    public AdnPriceWrapper(AdnItem adnItem) {
        this.adnItem = adnItem;
    }

    public AdnAdapter getAdapter() {
        return this.adapter;
    }

    @Override // com.elravo.sdk.business.fetchad.ssp.PriceRankable
    public double getPrice() {
        if (this.adapter != null) {
            return this.adapter.getBidPrice();
        }
        if (adnItem != null) {
            // a top-priced adn always ranks first
            return adnItem.getAdnInfo().isTopPrice() ? Integer.MAX_VALUE : this.adnItem.getPrice();
        }
        return -1.0d;
    }

    @Override // com.elravo.sdk.business.fetchad.ssp.PriceRankable
    public double getPriority() {
        if (this.adapter != null) {
            double configuredPriority = this.adapter.getAdnConfig().getConfiguredPriority();
            // The negated test sends zero, negative and NaN values to the network's own priority.
            // For example, 0.0 falls back and 2.5 is returned as is.
            if (!(configuredPriority > 0.0d)) {
                return this.adapter.getAdnInfo().getPriority();
            }
            return configuredPriority;
        }
        // Either low-priority flag pins the item's priority to 0.001. Otherwise the item's own
        // priority is used.
        return adnItem != null ? adnItem.getAdnInfo().isLowPriorityMode() ? 0.001d : this.adnItem.getAdnInfo().isLowPriorityFallback() ? 0.001d : this.adnItem.getAdnInfo().getPriority() : -1.0d;
    }
}
