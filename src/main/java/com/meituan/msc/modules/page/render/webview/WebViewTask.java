/*
 * A single unit of WebView work, run through execute().
 */
package com.meituan.msc.modules.page.render.webview;

public interface WebViewTask {

    void execute();

}
