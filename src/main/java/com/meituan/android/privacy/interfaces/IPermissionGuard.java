package com.meituan.android.privacy.interfaces;

import android.app.Activity;
import android.content.Context;

/**
 * Checks and requests the app's permissions by their privacy names ("Camera", "Storage.write",
 * "Locate.once"...), on behalf of a business token.
 */
public interface IPermissionGuard {

    int checkPermission(Context context, String permission, String token);

    void checkPermissionAsync(Context context, String permission, String token, PermissionCallback callback);

    void requestPermission(Activity activity, String permission, String token, PermissionCallback callback);
}
