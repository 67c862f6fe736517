/*
 * Single no-argument callback with no result, usable as a lambda target.
 */
package com.meituan.msc.modules.page.render.webview;

public interface Callback2 {
    void run();
}
