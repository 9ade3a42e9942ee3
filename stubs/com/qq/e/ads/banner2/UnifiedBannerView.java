// Stand-in for the GDT ad SDK's UnifiedBannerView: a plain empty FrameLayout. loadAD answers on the
// main looper (received then exposed, or 'no fill' for an empty slot id); a click on it reports a click.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UnifiedBannerView.this.listener != null) {
                    UnifiedBannerView.this.listener.onADClicked();
                }
            }
        });
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UnifiedBannerADListener l = listener;
                if (l == null) {
                    return;
                }
                if (TextUtils.isEmpty(posId)) {
                    l.onNoAD(new AdError(-1, "no fill"));
                    return;
                }
                l.onADReceive();
                l.onADExposure();
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
