/*
 * Opens the URL and optional title passed in the launching intent, adding no link handling beyond
 * the base class. A missing or empty URL finishes the activity, both at launch and in onNewIntent.
 * When the intent turns the toolbar off, the status bar is recoloured to the toolbar background.
 */
package com.meituan.banma.base.common.ui.webview;

import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.ui.ResIds;

/**
 * 通用WebView,不添加拦截逻辑
 */
public class CommonWebViewActivity extends BaseWebViewActivity {
    private static final String logTag = "CommonWebViewActivity";
    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so toolbarEnabled and the title returned by
        // getToolbarTitle already hold the intent's values while the base setup runs.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        toolbarEnabled = getIntent().getBooleanExtra("hasToolbar", true);

        super.onCreate(savedInstanceState);

        // super.onCreate has already built the WebView at this point. An empty URL still finishes
        // the activity before anything loads.
        if (!hasValidUrl()) {
            finish();
            return;
        }

        if (!toolbarEnabled) {
            if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(ResIds.color.base_toolbar_background));
            } else if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        loadUrl(url);
    }

    private boolean hasValidUrl() {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Logger.info(logTag, "title:" + title + "\nurl:" + url);
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return title;
    }

    /**
     * A new intent replaces both the URL and the title. toolbarEnabled keeps the value it got at
     * creation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");

        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        // loadUrl only posts the load, so it actually runs after super.onNewIntent returns.
        loadUrl(url);
        super.onNewIntent(intent);
    }
}
