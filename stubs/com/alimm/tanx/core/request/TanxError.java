// Stand-in for the Tanx ad SDK's TanxError: an error code and message.
package com.alimm.tanx.core.request;

public class TanxError {
    private final int code;
    private final String message;

    public TanxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "TanxError{code=" + code + ", message=" + message + "}";
    }
}
