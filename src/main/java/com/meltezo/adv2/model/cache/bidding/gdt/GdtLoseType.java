package com.meltezo.adv2.model.cache.bidding.gdt;

/** Why a GDT bid ad lost. */
public enum GdtLoseType {
    NOTWIN
}
