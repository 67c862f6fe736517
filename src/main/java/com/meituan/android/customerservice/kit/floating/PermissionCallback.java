/*
 * Receives the overlay-permission outcome that DrawOverPermissionActivity reports after settings
 * return.
 */
package com.meituan.android.customerservice.kit.floating;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
