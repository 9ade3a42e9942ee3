/*
 * Single-screen browser: builds a WebView in code, keeps navigation inside it and loads the URL
 * passed under EXTRA_URL.
 */
package com.velvidex.a.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page whose address the intent carries (the agreement and privacy links).
 */
public class WebViewActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without the extra, the screen stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
