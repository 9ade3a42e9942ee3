// Stand-in for the Taku (AnyThink) ad SDK's AdError: an error code and message.
package com.anythink.core.api;

public final class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "code:" + code + ",desc:" + desc;
    }
}
