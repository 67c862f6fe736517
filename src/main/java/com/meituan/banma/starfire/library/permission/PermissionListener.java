/*
 * Receives the outcome of a permission request with its request code. onSucceed gets the granted
 * permission names and onFailed the denied ones. It also inherits cancel().
 */
package com.meituan.banma.starfire.library.permission;

import android.support.annotation.NonNull;

import java.util.List;

public interface PermissionListener extends com.meituan.banma.starfire.library.permission.Cancelable {
    void onSucceed(int requestCode, @NonNull List<String> grantPermissions);

    void onFailed(int requestCode, @NonNull List<String> deniedPermissions);
}
