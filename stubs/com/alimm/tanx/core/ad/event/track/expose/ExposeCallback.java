// Stand-in for the Tanx ad SDK's ExposeCallback: the outcome of an exposure report.
package com.alimm.tanx.core.ad.event.track.expose;

public interface ExposeCallback {
    void onSucceed(int code, String url);

    void onFail(int code, String msg, String url);
}
