/*
 * Contract for a native overlay: vertical offset, visibility query, and dismissal.
 */
package com.meituan.msi.view;

public interface NativeLifecycleInterceptor {
    void setOffset(int y);


    boolean isVisible();

    void dismiss();
}
