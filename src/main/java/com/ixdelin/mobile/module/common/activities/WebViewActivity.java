/*
 * Web page screen: onCreate sets the title from the intent, enables JavaScript and loads either
 * inline HTML or a URL into the WebView. The back key walks the page history before leaving the
 * screen.
 */
package com.ixdelin.mobile.module.common.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.ixdelin.mobile.module.common.R;

/**
 * Shows a web page: the HTML of extra intent_key_content, else the address of intent_key_url;
 * intent_key_title is the title.
 */
public class WebViewActivity extends CommonBaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_web_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("intent_key_title"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String content = getIntent().getStringExtra("intent_key_content");
        String url = getIntent().getStringExtra("intent_key_url");
        // Content wins when both extras are set, and with neither the page stays blank. The null
        // base URL gives relative links in the HTML nothing to resolve against.
        if (!TextUtils.isEmpty(content)) {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
