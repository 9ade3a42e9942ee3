// Stand-in for Samsung's device id service (a device part, not rebuilt): answers its
// first call (com.samsung.android.deviceidservice.IDeviceIdService) with an id it made.
package com.samsung.android.deviceidservice;

import deviceid.IdService;

public class DeviceIdService extends IdService {
    @Override
    protected String descriptor() {
        return "com.samsung.android.deviceidservice.IDeviceIdService";
    }
}
