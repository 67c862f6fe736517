package com.meituan.banma.starfire.library.permission;

import java.util.List;

/**
 * Gets the request code and the granted or denied permissions; can also be cancelled.
 */
public interface PermissionCallback extends PermissionCancelable {

    /**
     * 权限申请成功回调。
     *
     * @param requestCode 请求码。
     * @param grantPermissions 权限组。
     */
    void onSucceed(int requestCode, List<String> grantPermissions);

    /**
     * 权限申请失败回调。
     *
     * @param requestCode 请求码。
     * @param deniedPermissions 权限组。
     */
    void onFailed(int requestCode, List<String> deniedPermissions);
}
