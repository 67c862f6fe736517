package com.meituan.banma.starfire.library.permission;

/**
 * Extended by PermissionListener and PermissionRequest2, so both expose cancel().
 */
public interface Cancelable {
    void cancel();
}
