// Stand-in for Xiaomi's hidden system id provider (a device part, not rebuilt): getOAID answers
// the id this device made.
package com.android.id.impl;

import android.content.Context;

import java.util.UUID;

public class IdProviderImpl {
    public static final String OAID = UUID.randomUUID().toString();

    public String getOAID(Context context) {
        return OAID;
    }
}
