// Stand-in for a ByteDance SDK's native device-id helper Nano: no native library here, so n() has
// no id to read and returns 24 zero words.
package com.bytedance.ad.common.interal;

public final class Nano {
    public int[] n() {
        return new int[24];
    }
}
