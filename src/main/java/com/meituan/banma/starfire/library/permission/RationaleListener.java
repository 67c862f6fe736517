package com.meituan.banma.starfire.library.permission;

/**
 * <p>
 * 有拒绝的权限。
 * </p>
 *
*/
public interface RationaleListener {

    /**
     * 权限回调，允许再次请求权限。
     *
     * @param requestCode 申请的requestCode。
     * @param rationale 操作接口。
     * @param permissions 拒绝的权限组。
     */
    void onRationale(int requestCode, PermissionRationale rationale, String[] permissions);
}
