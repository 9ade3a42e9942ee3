// Stand-in for Asus' supplementary device id service (a device part, not rebuilt): answers its
// first call (com.asus.msa.SupplementaryDID.IDidAidlInterface) with an id it made.
package com.asus.msa.SupplementaryDID;

import deviceid.IdService;

public class SupplementaryDIDService extends IdService {
    @Override
    protected String descriptor() {
        return "com.asus.msa.SupplementaryDID.IDidAidlInterface";
    }
}
