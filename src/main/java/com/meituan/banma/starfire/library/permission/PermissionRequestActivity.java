/*
 * Reads a permission list and a request id from its intent and asks the system for those
 * permissions. It then hands the result, or a cancellation when the list is empty, to
 * BasePermissionBuilder under that id and finishes.
 */
package com.meituan.banma.starfire.library.permission;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

/**
 * 透明页面：向系统申请 intent 中的权限，把结果交回发起申请的 BasePermissionBuilder 后关闭。
 */
public class PermissionRequestActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_REQUEST_ID = "request_id";

    private int requestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // A missing id reads as -1. The same value goes to both the cancel and the result call, so
        // the builder can match its request.
        requestId = getIntent().getIntExtra(EXTRA_REQUEST_ID, -1);
        if (permissions == null || permissions.length == 0) {
            BasePermissionBuilder.onRequestCanceled(requestId);
            finish();
            return;
        }
        // Only the low 8 bits reach the system, e.g. id 300 becomes 44; the result callback
        // ignores that code and uses the stored id.
        ActivityCompat.requestPermissions(this, permissions, requestId & 0xff);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        BasePermissionBuilder.onRequestResult(requestId, permissions, grantResults);
        finish();
    }
}
