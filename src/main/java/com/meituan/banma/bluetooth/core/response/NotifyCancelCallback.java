package com.meituan.banma.bluetooth.core.response;

/**
 * Result of turning a notification off: 0 on success, a negative code otherwise.
 */
public interface NotifyCancelCallback {
    void onCancelResult(int code);
}
