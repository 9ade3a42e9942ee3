// Stand-in for the Pangle ad SDK's TTAdInteractionListener: app download events (none happen here).
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public interface TTAdInteractionListener {
    void onAdEvent(int type, Map map);
}
