/*
 * Callback that receives a WebView to change in place; it returns nothing.
 */
package com.meituan.android.mrn.component.mrnwebview;

import android.webkit.WebView;

public interface WebViewCustomizer {
    void customize(WebView webView);
}
