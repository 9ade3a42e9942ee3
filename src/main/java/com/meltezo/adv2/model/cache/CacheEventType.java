package com.meltezo.adv2.model.cache;

/**
 * What made a cache load: its code is what the config's load type lists hold.
 */
public enum CacheEventType {
    init(1), reload(2), exposure(3), resume(4), onend(5), nocacheReload(6), requestBid(7);

    private final int value;

    CacheEventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name();
    }
}
