/*
 * Base of PermissionCallback and PermissionRationale; exposes only cancel.
 */
package com.meituan.banma.starfire.library.permission;

public interface PermissionCancelable {

    /**
     * 取消对应的方法。
     */
    void cancel();
}
