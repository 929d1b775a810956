/*
 * Opens the page whose title and url come as extras from jump: the title goes to the title bar,
 * JavaScript is enabled, a plain WebViewClient is installed and the url is loaded.
 */
package com.fenmerex.fenmerex.ui.home.webView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordefen.lib_common.base.BaseActivity;
import com.fenmerex.fenmerex.R;

/**
 * Shows a web page (agreements, rules, privileges) under the app's title bar.
 */
public class WebViewActivity extends BaseActivity {

    private WebView mWebview;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSuccessfulView(R.layout.activity_web_view, getIntent().getStringExtra("title"));
        mWebview = findViewById(R.id.webview);
        WebSettings webSettings = mWebview.getSettings();
        // Pages that need scripts would not run without this; the lint warning is suppressed for
        // it.
        webSettings.setJavaScriptEnabled(true);
        // Links open in this view rather than in a browser.
        mWebview.setWebViewClient(new WebViewClient());
        stateLayout.showSuccessView();
        // The client is set before loading, so the first navigation and any later one stay inside
        // this view.
        mWebview.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * The title and url are the only extras onCreate reads.
     */
    public static void jump(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
