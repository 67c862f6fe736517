package com.meituan.android.privacy.interfaces;

/**
 * A {@link PermissionCallback} for a permission request.
 */
public interface PermissionResultCallback extends PermissionCallback {
}
