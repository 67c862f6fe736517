/*
 * Notified when a custom view is shown, with its WebViewTask, and when it is hidden.
 */
package com.meituan.msc.modules.page.render.webview;

import android.view.View;

public interface FullScreenListener {
    void onShowCustomView(View view, WebViewTask task);

    void onHideCustomView();
}
