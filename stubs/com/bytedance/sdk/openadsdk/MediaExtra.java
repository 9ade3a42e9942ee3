// Part of the Pangle ad SDK stand-in: the media extras every loaded ad carries (a request id made
// for the load, and the slot's code id as tag id).
package com.bytedance.sdk.openadsdk;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class MediaExtra {
    private MediaExtra() {
    }

    static Map<String, Object> of(AdSlot slot) {
        Map<String, Object> map = new HashMap<>();
        map.put("request_id", UUID.randomUUID().toString());
        map.put("tag_id", slot.codeId);
        return map;
    }
}
