/*
 * Deprecated callback: result bytes on success, or code and message on failure.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.collection.siua;

@Deprecated
public interface SIUACallBack {
    void onSuccess(byte[] data);

    void onFailed(int code, String message);
}
