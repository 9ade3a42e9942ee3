// Stand-in for the Tanx ad SDK's splash CountDownComponent. Nothing starts a countdown here, so
// stopping, pausing and resuming an idle one does nothing.
package com.alimm.tanx.core.utils;

public class CountDownComponent {
    public interface OnFinishListener {
        void onFinish();
    }

    public void stopCountDown() {
    }

    public void pauseCountDown() {
    }

    public void resumeCountDown() {
    }
}
