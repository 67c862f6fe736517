/*
 * Entry points for starting a permission request. Each method wraps the given Activity or Context
 * in its matching target type and returns a new HornConfig built around it as the builder.
 */
package com.meituan.banma.starfire.library.permission;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.banma.starfire.library.permission.target.ActivityTarget;
import com.meituan.banma.starfire.library.permission.target.ContextTarget;

public class PermissionRequests {
    @NonNull
    public static ActivityPermissionRequest with(@NonNull Activity activity) {
        return new HornConfig(new ActivityTarget(activity));
    }

    /**
     * Returns the raw builder type, so chained calls from here are not typed as
     * ActivityPermissionRequest.
     */
    @NonNull
    public static PermissionBuilder with(@NonNull Context context) {
        return new HornConfig(new ContextTarget(context));
    }
}
