/*
 * Adds a JavaScript bridge named jsbridge to the base WebView activity and, when the toolbar is
 * off, recolours the status bar. It loads no URL itself, and it adds no link handling of its own.
 */
package com.meituan.banma.base.common.ui.webview;

import android.annotation.SuppressLint;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.WindowManager;

import com.meituan.banma.base.common.ui.ResIds;

/**
 *
 * 使用JS通信的WebView，注入名为 jsbridge 的接口
 */
public class JsWebViewActivity extends BaseWebViewActivity {
    @Override
    @SuppressLint("AddJavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!toolbarEnabled) {
            if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(ResIds.color.base_black_tinge));
            } else if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        // The bridge object is the activity itself. Page script can call, through window.jsbridge,
        // only its methods marked with @JavascriptInterface on API 17 and above, including those
        // of subclasses.
        webView.addJavascriptInterface(this, "jsbridge");
    }
}
