package com.meituan.banma.starfire.library.permission;

public interface RationaleHandler {
    /**
     * The request is passed as PermissionRequest2, so the handler can cancel it.
     */
    void showRationale(int requestCode, PermissionRequest2 request, String[] permissions);
}
