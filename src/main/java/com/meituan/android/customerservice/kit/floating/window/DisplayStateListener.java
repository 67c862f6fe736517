package com.meituan.android.customerservice.kit.floating.window;

/**
 * Codes come from AbstractFloatingDisplay. The same code can arrive more than once, for example
 * from repeated setVisibility calls.
 */
public interface DisplayStateListener {
    /**
     * @param type 1 when shown or attached, 2 when hidden, 3 when detached
     */
    void onStateChanged(int type);
}
