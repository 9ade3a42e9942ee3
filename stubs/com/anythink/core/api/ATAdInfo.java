// Stand-in for the Taku (AnyThink) ad SDK's ATAdInfo: the shown ad's request id.
package com.anythink.core.api;

public final class ATAdInfo {
    private final String requestId;

    public ATAdInfo(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
