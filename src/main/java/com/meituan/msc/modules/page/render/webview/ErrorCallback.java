/*
 * Interface through which a failure is handed on as an exception.
 */
package com.meituan.msc.modules.page.render.webview;

public interface ErrorCallback {
    void onError(Exception e);
}
