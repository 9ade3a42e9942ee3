package com.meltezo.adv2.hit;

import data.EventBuilder;

/**
 * An analytics event under construction: hit(event) for a named event, hitAdDataWithAdAction for
 * the "AdData" event with its ad_action. put adds a property, send tracks it through EventBuilder.
 */
public class HitProperty {
    private final EventBuilder builder;

    private HitProperty(EventBuilder builder) {
        this.builder = builder;
    }

    public static HitProperty hit(String event) {
        return new HitProperty(EventBuilder.create(event));
    }

    public static HitProperty hitAdDataWithAdAction(String action) {
        return hit("AdData").put("ad_action", action);
    }

    public HitProperty put(String key, Object value) {
        if (value instanceof Long || value instanceof Integer) {
            builder.putLong(key, ((Number) value).longValue());
        } else {
            builder.putString(key, String.valueOf(value));
        }
        return this;
    }

    public void send() {
        builder.trackAsync();
    }
}
