package com.meituan.android.privacy.interfaces;

/**
 * Result of a permission check or request: state above 0 means granted, -7 denied by the system.
 */
public interface PermissionCallback {

    void onResult(String permission, int state);
}
