// Stand-in for the Baidu OAuth sign-in SDK's web client: only the listener types it calls.
package com.baidu.oauth.sdkbqt.auth;

public class AuthWebClient {

    public interface EventListener {
        void onEvent();
    }

    public interface TextListener {
        void onText(String text);
    }
}
