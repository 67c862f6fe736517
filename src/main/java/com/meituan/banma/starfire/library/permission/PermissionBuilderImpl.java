/*
 * Binds the shared builder logic to ActivityPermissionBuilder, so every chained call returns that
 * interface type.
 */
package com.meituan.banma.starfire.library.permission;

import com.meituan.banma.starfire.library.permission.target.Target;

/**
 * 权限申请（PermissionManager 的入口）。
 */
class PermissionBuilderImpl extends BasePermissionBuilder<ActivityPermissionBuilder> implements ActivityPermissionBuilder {

    PermissionBuilderImpl(Target target) {
        super(target);
    }
}
