package com.meltezo.base.sdk.ad.coef;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meltezo.base.sdk.ad.config.BidConfigObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's eCPM discount coefficients from the config's userDiscountMap, keyed by slot id or by
 * ad type. A bid slot of gdtBidPos / istBidPos without its own key takes its type's coefficient.
 * Anything not listed keeps its price (coefficient 1).
 */
public class CoefTool {
    private static final Map<String, Double> coefs = new HashMap<>();

    public static synchronized void init(List<BidConfigObj> bidPos, List<BidConfigObj> istBidPos, JsonObject userDiscountMap) {
        coefs.clear();
        for (Map.Entry<String, JsonElement> e : userDiscountMap.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                coefs.put(e.getKey(), e.getValue().getAsDouble());
            }
        }
        addBidSlots(bidPos);
        addBidSlots(istBidPos);
    }

    private static void addBidSlots(List<BidConfigObj> slots) {
        if (slots == null) return;
        for (BidConfigObj slot : slots) {
            Double typeCoef = slot.getAdType() == null ? null : coefs.get(String.valueOf(slot.getAdType()));
            if (slot.getPosId() != null && typeCoef != null && !coefs.containsKey(slot.getPosId())) {
                coefs.put(slot.getPosId(), typeCoef);
            }
        }
    }

    public static synchronized double getCoef(String posId, int adType) {
        Double coef = posId == null ? null : coefs.get(posId);
        if (coef == null) coef = coefs.get(String.valueOf(adType));
        return coef == null ? 1d : coef;
    }
}
