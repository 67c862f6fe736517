/*
 * Binds the shared builder logic to ActivityPermissionRequest, so its chained calls return that
 * type.
 */
package com.meituan.banma.starfire.library.permission;

import com.meituan.banma.starfire.library.permission.target.Target;

/**
 * 权限申请（PermissionRequests 的入口）。
 */
class HornConfig extends BasePermissionBuilder<ActivityPermissionRequest> implements ActivityPermissionRequest {

    HornConfig(Target target) {
        super(target);
    }
}
