package com.meituan.banma.starfire.library.permission;

/**
 * <p> 提示权限使用的意图。 </p>
 */
public interface PermissionRationale extends PermissionCancelable{
}
