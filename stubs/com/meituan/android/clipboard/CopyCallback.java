package com.meituan.android.clipboard;

/**
 * Stand-in for the clipboard library's copy callback (outside code).
 */
public interface CopyCallback {
    void onSuccess();

    void onFail(int code, Exception e);
}
