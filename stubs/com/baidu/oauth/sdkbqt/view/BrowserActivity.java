// Stand-in for the Baidu OAuth sign-in SDK's browser activity: a title text above a web view.
package com.baidu.oauth.sdkbqt.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BrowserActivity extends Activity {
    public WebView webView;
    public TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        textView = new TextView(this);
        webView = new WebView(this);
        layout.addView(textView);
        layout.addView(webView);
        setContentView(layout);
    }

    public static TextView getTextView(BrowserActivity activity) {
        return activity.textView;
    }

    /** The sign-in page's close event: the activity finishes. */
    public void handleEvent() {
        finish();
    }
}
