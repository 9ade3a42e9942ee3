// Stand-in for the Tanx ad SDK's TanxVideoView: a plain FrameLayout (no video plays here).
package com.alimm.tanx.core.ad.ad.feed;

import android.content.Context;
import android.widget.FrameLayout;

public class TanxVideoView extends FrameLayout {
    public TanxVideoView(Context context) {
        super(context);
    }
}
