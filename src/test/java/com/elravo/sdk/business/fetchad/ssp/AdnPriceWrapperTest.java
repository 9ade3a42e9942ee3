/*
 * Checks how AdnPriceWrapper derives price and priority for an adapter or an item, and that it
 * reads them live, so changes made after wrapping show.
 */
package com.elravo.sdk.business.fetchad.ssp;

import static org.junit.Assert.assertEquals;

import com.elravo.sdk.business.adn.AdnItem;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import org.junit.Test;

public class AdnPriceWrapperTest {

    @Test
    public void anAdapterGivesItsBidAndItsConfiguredPriorityIfAny() {
        AdnAdapter adapter = new AdnAdapter();
        adapter.bidPrice = 12.5;
        adapter.adnInfo.priority = 3;
        AdnPriceWrapper wrapper = new AdnPriceWrapper(adapter);
        assertEquals(12.5, wrapper.getPrice(), 0);
        assertEquals(3, wrapper.getPriority(), 0);
        // A configured priority, once set, takes over from adnInfo.priority: 3 becomes 8.
        adapter.adnConfig.configuredPriority = 8;
        assertEquals(8, wrapper.getPriority(), 0);
    }

    @Test
    public void anItemRanksFirstWhenTopPricedAndLastWhenLowPriority() {
        AdnItem item = new AdnItem();
        item.price = 4;
        item.adnInfo.priority = 5;
        AdnPriceWrapper wrapper = new AdnPriceWrapper(item);
        assertEquals(4, wrapper.getPrice(), 0);
        assertEquals(5, wrapper.getPriority(), 0);
        item.adnInfo.topPrice = true;
        item.adnInfo.lowPriorityFallback = true;
        // topPrice forces the price to Integer.MAX_VALUE and lowPriorityFallback the priority to
        // 0.001, overriding 4 and 5.
        assertEquals(Integer.MAX_VALUE, wrapper.getPrice(), 0);
        assertEquals(0.001, wrapper.getPriority(), 0);
        // A null item gives price -1 instead of failing.
        assertEquals(-1, new AdnPriceWrapper((AdnItem) null).getPrice(), 0);
    }
}
