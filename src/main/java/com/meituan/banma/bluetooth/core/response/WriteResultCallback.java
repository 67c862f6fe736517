package com.meituan.banma.bluetooth.core.response;

/**
 * Result of a characteristic write: 0 on success, a negative code otherwise.
 */
public interface WriteResultCallback {
    void onWriteResult(int code);
}
