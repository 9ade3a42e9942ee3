// Stand-in for the Baidu OAuth sign-in SDK's web-view activity that returns the sign-in result.
package com.baidu.oauth.sdkbqt.view;

import android.app.Activity;

public class WebViewActivity extends Activity {
    public boolean completed;

    public static void setCompleted(WebViewActivity activity, boolean completed) {
        activity.completed = completed;
    }
}
