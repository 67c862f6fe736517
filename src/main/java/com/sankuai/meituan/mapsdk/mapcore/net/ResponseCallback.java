package com.sankuai.meituan.mapsdk.mapcore.net;

import java.util.Map;

/**
 * Callback pair: onSuccess delivers the parsed output, onError the failure.
 */
public interface ResponseCallback<T> {


    void onSuccess(int code, Map<String, Object> headers, T output);

    void onError(Exception e);

}
