package com.sankuai.titans.result.v4;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/**
 * Headless fragment that asks for permissions or starts an activity for its result on behalf of a
 * FragmentHolder, and hands the answer to its subclass.
 */
public abstract class GetResultFragmentV4 extends Fragment {

    protected void requestPermission(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onPermissionResult(permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            onResult(data);
        } else {
            onResultCanceled();
        }
    }

    protected void onPermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    protected void onResult(Intent intent) {
    }

    protected void onResultCanceled() {
    }
}
