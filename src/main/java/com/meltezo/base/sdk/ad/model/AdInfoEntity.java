package com.meltezo.base.sdk.ad.model;

/**
 * What a click or reward event carries: the hit id, and whether the reward was refused.
 */
public class AdInfoEntity extends BaseEntity {
    public String hitID;
    public boolean rewardInvalid;
    public String rewardInvalidMsg;

    public AdInfoEntity(String hitID) {
        this.hitID = hitID;
    }
}
