/*
 * Routes permission requests and checks through a guard that is created afresh by
 * Privacy.createPermissionGuard() on every call, so no state is kept between calls. Any string
 * containing "android.permission" is translated into a guard token by mapToGuardPermission. Any
 * other string is passed to the guard unchanged. For asynchronous calls on system permissions, the
 * caller's callback is wrapped so that it receives the original Android name. The synchronous
 * helpers all go through checkPermission and read its int code: a positive code counts as granted,
 * and the code -7 gets its own branch.
 */
package com.meituan.android.mrn.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.facebook.common.logging.FLog;
import com.meituan.android.privacy.interfaces.PermissionCallback;
import com.meituan.android.privacy.interfaces.Privacy;

public class PermissionChecker {
    // Maps an Android system permission to the privacy guard's permission token; unknown ones map to "".
    private static String mapToGuardPermission(String permission) {
        // System permissions that are not listed below fall through to this empty token, and it is
        // still handed to the guard.
        String targetPermission = "";
        switch (permission) {
            case Manifest.permission.CAMERA:
                targetPermission = "Camera";
                break;
            case Manifest.permission.CALL_PHONE:
                targetPermission = "Phone.call";
                break;
            // Fine and coarse location share the one-shot location token, so the guard cannot tell
            // them apart.
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                targetPermission = "Locate.once";
                break;
            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                targetPermission = "Locate.continuous";
                break;
            case Manifest.permission.WRITE_CALENDAR:
                targetPermission = "Calendar.write";
                break;
            case Manifest.permission.READ_CALENDAR:
                targetPermission = "Calendar.read";
                break;
            case Manifest.permission.READ_CONTACTS:
                targetPermission = "Contacts.read";
                break;
            case Manifest.permission.WRITE_CONTACTS:
                targetPermission = "Contacts.write";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                targetPermission = "Phone.read";
                break;
            case Manifest.permission.BODY_SENSORS:
                targetPermission = "NotImplement";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                targetPermission = "Storage.write";
                break;
            case Manifest.permission.RECORD_AUDIO:
                targetPermission = "Microphone";
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                targetPermission = "Storage.read";
                break;
            case Manifest.permission.BLUETOOTH:
                targetPermission = "BlueTooth";
                break;
            case Manifest.permission.BLUETOOTH_ADMIN:
                targetPermission = "BlueTooth.admin";
                break;
            case Manifest.permission.BLUETOOTH_ADVERTISE:
                targetPermission = "BlueTooth.advertise";
                break;
            case Manifest.permission.BLUETOOTH_CONNECT:
                targetPermission = "BlueTooth.connect";
                break;
            case Manifest.permission.BLUETOOTH_SCAN:
                targetPermission = "BlueTooth.scan";
                break;
        }
        return targetPermission;
    }

    /**
     * The test is a substring match, not a prefix match, so the text can appear anywhere in the
     * string. Null counts as non-system and reaches the guard untranslated.
     */
    private static boolean isSystemPermission(String permission) {
        if (permission == null) {
            return false;
        }
        return permission.contains("android.permission");
    }

    /**
     * In the system branch a null callback means the result is silently dropped. In the other
     * branch the callback goes to the guard as given.
     */
    public static void requestPermission(@NonNull Activity activity, String permission, String bizType, PermissionCallback callback) {
        if (isSystemPermission(permission)) {
            String targetPermission = mapToGuardPermission(permission);
            Privacy.createPermissionGuard().requestPermission(activity, targetPermission, bizType, new PermissionCallback() {
                @Override
                public void onResult(String s, int i) {
                    if (callback != null) {
                        callback.onResult(permission, i);
                    }
                }
            });
        } else {
            Privacy.createPermissionGuard().requestPermission(activity, permission, bizType, callback);
        }
    }

    /**
     * Returns the guard's raw code without interpreting it. hasPermission, getPermissionCode,
     * isPermissionDenied and selectRationaleText all build on this value.
     */
    public static int checkPermission(@NonNull Context context, @NonNull String permission, String bizType) {
        if (isSystemPermission(permission)) {
            String targetPermission = mapToGuardPermission(permission);
            return Privacy.createPermissionGuard().checkPermission(context, targetPermission, bizType);
        } else {
            return Privacy.createPermissionGuard().checkPermission(context, permission, bizType);
        }
    }

    /**
     * Only a strictly positive code counts as granted, so zero and every negative code return
     * false.
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String permission, String bizType) {
        int result = checkPermission(context, permission, bizType);
        return result > 0;
    }

    /**
     * Returns the same value as checkPermission, with no mapping of the code.
     */
    public static int getPermissionCode(@NonNull Context context, @NonNull String permission, String bizType) {
        return checkPermission(context, permission, bizType);
    }


    public static void checkPermissionAsync(@NonNull Context context, @NonNull String permission, String bizType, PermissionCallback callback) {
        if (isSystemPermission(permission)) {
            // The same translation as checkPermission, with the result reported under the
            // original permission name.
            Privacy.createPermissionGuard().checkPermissionAsync(context, mapToGuardPermission(permission), bizType, new PermissionCallback() {
                @Override
                public void onResult(String s, int i) {
                    if (callback != null) {
                        callback.onResult(permission, i);
                    }
                }
            });
        } else {
            Privacy.createPermissionGuard().checkPermissionAsync(context, permission, bizType, callback);
        }
    }

    /**
     * True only for the exact code -7. Any other non-positive code returns false here, so false
     * does not imply that the permission is granted.
     */
    public static boolean isPermissionDenied(@NonNull Context context, @NonNull String permission, String bizType) {
        int result = checkPermission(context, permission, bizType);
        return result == -7;
    }

    /**
     * Code -7 selects rationaleYes, and every other code, such as 1 or 0, selects rationaleNo.
     * Both branches log the chosen text and the code under the same tag.
     */
    public static String selectRationaleText(@NonNull Context context, @NonNull String permission, String bizType, String rationaleYes, String rationaleNo) {
        int result = checkPermission(context, permission, bizType);
        if (result == -7) {
            FLog.d("[MRNPermissionChecker@shouldShowRequestPermissionRationale]", "permission: " + permission + " " + rationaleYes + ",code: " + result);

            return rationaleYes;
        }
        FLog.d("[MRNPermissionChecker@shouldShowRequestPermissionRationale]", "permission: " + permission + " " + rationaleNo + ",code: " + result);

        return rationaleNo;
    }

    /**
     * Applies the same rule as hasPermission to a code the caller already has, such as the int
     * passed to a PermissionCallback.
     */
    public static boolean isSuccess(int result) {
        return result > 0;
    }
}
