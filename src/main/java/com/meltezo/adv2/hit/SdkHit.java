/*
 * Builds AdData analytics events for one ad slot. Each method starts an event with its ad_action
 * and adds the slot's pos_id, ad_id, ad_page and ad_type through slot. It then adds any extra
 * properties and sends the event.
 */
package com.meltezo.adv2.hit;

/**
 * Request and load events of one ad slot, sent as AdData events.
 */
public class SdkHit {

    /**
     * The three flags go out as extend1 to extend3. HitProperty.put stores booleans as the strings
     * "true" or "false", and adPosition through String.valueOf.
     */
    public static void hit(String event, String posId, long adId, String adPage, Object adPosition,
                           boolean includeProperty, boolean isDefault, boolean isGold, int adType) {
        slot(HitProperty.hitAdDataWithAdAction(event), posId, adId, adPage, adType)
                .put("ad_position", adPosition)
                .put("extend1", includeProperty)
                .put("extend2", isDefault)
                .put("extend3", isGold)
                .send();
    }

    /**
     * Same as the other hit, plus hitId as element_uri and origin as element_name.
     */
    public static void hit(String hitId, String origin, String event, String posId, int adId, String adPage,
                           String adPosition, boolean includeProperty, boolean isDefault, boolean isGold, int adType) {
        slot(HitProperty.hitAdDataWithAdAction(event), posId, adId, adPage, adType)
                .put("ad_position", adPosition)
                .put("element_uri", hitId)
                .put("element_name", origin)
                .put("extend1", includeProperty)
                .put("extend2", isDefault)
                .put("extend3", isGold)
                .send();
    }

    public static void hitReq(String posId, int adId, String adPage, int adType) {
        slot(HitProperty.hitAdDataWithAdAction("request"), posId, adId, adPage, adType).send();
    }

    public static void hitReqItem(String posId, int adId, String adPage, int adType) {
        slot(HitProperty.hitAdDataWithAdAction("request_item"), posId, adId, adPage, adType).send();
    }

    /**
     * adId is widened to long, so both int and long ids are stored as numbers.
     */
    private static HitProperty slot(HitProperty hit, String posId, long adId, String adPage, int adType) {
        return hit.put("pos_id", posId).put("ad_id", adId).put("ad_page", adPage).put("ad_type", adType);
    }
}
