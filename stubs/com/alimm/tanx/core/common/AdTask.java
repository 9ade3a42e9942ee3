// Stand-in for the Tanx ad SDK's AdTask: holds the listener for a task's start error.
package com.alimm.tanx.core.common;

public final class AdTask {
    private AdTask() {
    }

    public interface onErrorListener {
        void onError(String msg);
    }
}
