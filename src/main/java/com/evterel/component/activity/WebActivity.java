/*
 * Loads the url extra in a WebView with JavaScript and DOM storage on, and keeps link navigation
 * inside the view. The toolbar back arrow and the system back key both step back through the page
 * history before closing.
 */
package com.evterel.component.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evterel.component.R;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.widget.CusToolbar;

/**
 * Shows a web page (the H5 agreements). Extras: "title" for the toolbar and "url" to load. Back
 * goes back in the page history first.
 */
public class WebActivity extends RxBaseActivity {

    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        toolbar.setLeftBack(v -> onBackPressed());
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes links open in this view instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView before the activity itself is destroyed.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
