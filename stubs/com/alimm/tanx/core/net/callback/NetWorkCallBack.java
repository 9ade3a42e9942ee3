// Stand-in for the Tanx ad SDK's NetWorkCallBack: the outcome of a network call.
package com.alimm.tanx.core.net.callback;

public interface NetWorkCallBack {
    void succ(Object result);

    void error(int code, String msg, String detail);
}
