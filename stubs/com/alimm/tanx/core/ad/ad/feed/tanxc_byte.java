// Stand-in for a Tanx ad SDK log helper (its name in the SDK is tanxc_byte): appends the flag to the
// message and logs it under the tag.
package com.alimm.tanx.core.ad.ad.feed;

import com.alimm.tanx.core.utils.LogUtils;

public final class tanxc_byte {
    private tanxc_byte() {
    }

    public static void tanxc_do(StringBuilder message, boolean flag, String tag) {
        LogUtils.d(tag, message.append(flag).toString());
    }
}
