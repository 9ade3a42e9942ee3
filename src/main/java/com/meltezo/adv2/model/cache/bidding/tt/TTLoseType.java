package com.meltezo.adv2.model.cache.bidding.tt;

/** Why a bid ad lost: outbid, or its answer came too late. */
public enum TTLoseType {
    NOTWIN, TimeOut
}
