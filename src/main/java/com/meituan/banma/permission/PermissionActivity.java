/*
 * Hosts a runtime permission request for a static pending callback. onCreate reads the permission
 * array from the launching Intent and asks the system with request code 1001.
 * onRequestPermissionsResult passes the outcome to the callback, clears it and closes. Without
 * both a callback and a permission list, the Activity closes at once.
 */
package com.meituan.banma.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

@TargetApi(Build.VERSION_CODES.M)
public final class PermissionActivity extends Activity {

    interface PermissionCallback {
        void onResult(@NonNull String[] permissions, @NonNull int[] grantResults);
    }

    /**
     * Static, so a single pending request is shared across the whole process. It is cleared after
     * each result, so it fires once per request.
     */
    private static PermissionCallback pendingCallback = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        if (pendingCallback != null && permissions != null) {
            ActivityCompat.requestPermissions(this, permissions, 1001);
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1001) {
            if (pendingCallback != null) {
                pendingCallback.onResult(permissions, grantResults);
            }
            pendingCallback = null;
            finish();
        }
    }

}
