package com.meituan.android.mrn.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

/**
 * A host's own page router; when set on MRNPageRouter it takes every routing call.
 */
@Deprecated
public interface PageRouter {
    void openUrl(String url, ReadableMap params, ReadableMap extras);

    void openUrlWithResultCustom(String url, ReadableMap params, ReadableMap extras, Promise promise);

    void sendBackPressed();

    void go(String url);

    void sendMail(String url);

    void setResult(String result);

    void startActivityForResult(String url, String requestCodeKey, int requestCode);

    void startActivity(String url, String requestCodeKey);
}
