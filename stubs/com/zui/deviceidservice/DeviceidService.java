// Stand-in for Lenovo's (ZUI) device id service (a device part, not rebuilt): answers its
// first call (com.zui.deviceidservice.IDeviceidInterface) with an id it made.
package com.zui.deviceidservice;

import deviceid.IdService;

public class DeviceidService extends IdService {
    @Override
    protected String descriptor() {
        return "com.zui.deviceidservice.IDeviceidInterface";
    }
}
