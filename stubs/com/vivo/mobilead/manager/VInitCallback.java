// Stand-in for the vivo ad SDK's VInitCallback (the method names are the SDK's own).
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface VInitCallback {
    void suceess();

    void failed(VivoAdError error);
}
