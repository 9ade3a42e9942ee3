package com.meltezo.base.sdk.ad.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds an ad type code (1015, 1008, ...).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AdType {
}
