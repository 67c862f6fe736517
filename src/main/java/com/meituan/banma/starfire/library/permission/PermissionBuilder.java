package com.meituan.banma.starfire.library.permission;

import android.support.annotation.NonNull;

/**
 * T is the concrete builder type, so permissions() and target() chain without casts. start() ends
 * the chain.
 */
public interface PermissionBuilder<T extends PermissionBuilder> {

    /**
     * Set the permissions that need to be applied.
     */
    @NonNull
    T permissions(String... permissions);

    /**
     * Set the permissions that need to be applied.
     */
    @NonNull
    T permissions(String[]... permissions);

    @NonNull
    T permission(String... permissions);

    @NonNull
    T permission(String[]... permissions);

    T callback(PermissionListener listener);

    T callback(PermissionCallback callback);

    T listener(PermissionListener listener);

    /**
     * 设置关联的 PermissionTarget
     */
    T target(Object target);

    /**
     * Starts the permission application.
     */
    void start();
}
