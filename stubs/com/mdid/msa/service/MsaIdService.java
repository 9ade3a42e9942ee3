// Stand-in for the common MSA id service (ZTE, FreemeOS, SSUI and others) (a device part, not rebuilt): answers its
// first call (com.bun.lib.MsaIdInterface) with an id it made.
package com.mdid.msa.service;

import deviceid.IdService;

public class MsaIdService extends IdService {
    @Override
    protected String descriptor() {
        return "com.bun.lib.MsaIdInterface";
    }
}
