package com.meituan.banma.starfire.library.permission;

public interface RationaleHandler {
    /**
     * The request is passed as PermissionRequest, so the handler can cancel it.
     */
    void showRationale(int requestCode, PermissionRequest request, String[] permissions);
}
