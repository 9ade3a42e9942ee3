// Stand-in for the Xiaomi system's hidden id provider (com.android.id.impl.IdProviderImpl), a part of
// the device: getOAID answers an id it makes once per instance.
package com.android.id.impl;

import android.content.Context;

import java.util.UUID;

public class IdProviderImpl {
    private final String oaid = UUID.randomUUID().toString();

    public String getOAID(Context context) {
        return oaid;
    }
}
