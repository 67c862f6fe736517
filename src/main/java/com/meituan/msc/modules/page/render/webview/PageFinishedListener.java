/*
 * Receives page start, with URL and favicon, and page finish, with URL and title.
 */
package com.meituan.msc.modules.page.render.webview;

import android.graphics.Bitmap;

public interface PageFinishedListener {
    void onPageStarted(String url, Bitmap favicon);
    void onPageFinished(String url, String title);
}
