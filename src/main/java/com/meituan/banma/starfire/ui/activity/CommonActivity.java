package com.meituan.banma.starfire.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.meituan.banma.starfire.jsbridge.JsBridgeWebView;

/**
 * H5 page container: a full-screen JsBridgeWebView; subclasses load their page (kept in
 * initialUrl) into webView.
 */
public class CommonActivity extends BaseActivity {
    protected JsBridgeWebView webView;
    protected String initialUrl;

    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new JsBridgeWebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            initialUrl = url;
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
