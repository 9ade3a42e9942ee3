// Stand-in for the Baidu OAuth sign-in SDK's AuthManager: holds the context the SDK was set up with.
package com.baidu.oauth.sdkbqt.auth;

import android.content.Context;

public class AuthManager {

    private static final AuthInfo authInfo = new AuthInfo();

    public static void init(Context context) {
        authInfo.context = context.getApplicationContext();
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }

    public static class AuthInfo {
        Context context;

        public Context getContext() {
            return context;
        }
    }
}
