/*
 * Stores a result callback and issues a permission request through the inherited fragment. When
 * results arrive it reports one outcome: failure for the first denied permission, otherwise
 * success.
 */
package com.sankuai.titans.result.v4.permission;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.sankuai.titans.result.BasePresenter;
import com.sankuai.titans.result.HornConfig;
import com.sankuai.titans.result.v4.GetResultFragmentV4;

/**
 说明：fragment permission result
 */
public class GetPermissionFragmentV4 extends GetResultFragmentV4 {
    private HornConfig callback;

    public void request(String[] permissions, int requestCode, HornConfig callback) {
        this.callback = callback;
        requestPermission(permissions, requestCode);
    }

    @Override
    protected void onPermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            // Stops at the first entry that was not granted, so only one failure is reported.
            // Empty arrays reach the success report, and a null callback gets nothing.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && callback != null) {
                String permiss = permissions[i];
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permiss);
                // Uses -7 when the system would show a rationale for that permission, and -4 when
                // it would not.
                callback.onResult(false, BasePresenter.fromCode(shouldShowRequestPermissionRationale ? -7 : -4));
                return;
            }
        }
        if (callback != null) {
            callback.onResult(true, BasePresenter.fromCode(2));
        }
    }
}
