/*
 * Declares three no-argument callbacks: onStart2, onFinish and onCancel3.
 */
package com.meituan.ssologin.network;

public interface ProgressCallback {
    void onStart2();
    void onFinish();
    void onCancel3();
}
