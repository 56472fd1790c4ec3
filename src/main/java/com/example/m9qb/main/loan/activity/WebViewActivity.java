/*
 * Full-screen web page: it loads the url extra with JavaScript on, titles the toolbar from the
 * title extra, and steps back through page history before closing.
 */
package com.example.m9qb.main.loan.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.m9qb.BaseActivity;
import com.example.m9qb.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 网页：加载 "url"，标题为 "title"
 */
@ContentView(R.layout.activity_web_view)
public class WebViewActivity extends BaseActivity {

    @ViewInject(R.id.webView)
    private WebView webView;

    @Override
    protected void initView() {
        initToolbar(getIntent().getStringExtra("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, link taps would be handed to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while history remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
