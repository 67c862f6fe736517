package com.meituan.banma.starfire.library.permission;

/**
 * <p>
 * activity权限申请。
 * </p>
 *
*/
public interface ActivityPermissionBuilder extends PermissionBuilder<ActivityPermissionBuilder> {

}
