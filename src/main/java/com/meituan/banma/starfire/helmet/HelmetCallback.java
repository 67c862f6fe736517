/*
 * Receives numeric helmet status codes and event maps bound for JS.
 */
package com.meituan.banma.starfire.helmet;

import com.facebook.react.bridge.WritableNativeMap;

public interface HelmetCallback {
    void onStatus(int status);

    void onEvent(WritableNativeMap nativeMap);
}
