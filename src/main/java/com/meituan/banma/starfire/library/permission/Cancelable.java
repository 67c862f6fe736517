package com.meituan.banma.starfire.library.permission;

/**
 * Extended by PermissionListener and PermissionRequest, so both expose cancel().
 */
public interface Cancelable {
    void cancel();
}
