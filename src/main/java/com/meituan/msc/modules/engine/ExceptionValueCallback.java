/*
 * A WebView string value callback that can also receive an exception.
 */
package com.meituan.msc.modules.engine;

import android.webkit.ValueCallback;

public interface ExceptionValueCallback extends ValueCallback<String> {
    void onException(Exception e);
}
