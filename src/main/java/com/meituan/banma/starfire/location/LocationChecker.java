/*
 * Static helpers that turn location outcomes into user feedback: toasts on the application context
 * and, for GPS, a dialog on the current activity. showLocationError reacts to a finished
 * LocationResult. The two check methods return whether locating can proceed and show a hint when
 * it cannot.
 */
package com.meituan.banma.starfire.location;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;

import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.library.utils.PermissionUtils;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.utility.DateUtils;
import com.meituan.banma.starfire.utility.ToastUtils;

public class LocationChecker {

    public static void showLocationError(LocationResult result) {

        // Code 0 counts as success for both result types and shows nothing.
        int code = result.getErrorCode();
        if (code == 0) {
            //成功
        } else {
            // This is true for a type-2 result with code 12 or a type-1 result with code 1, and
            // those get a fixed GPS-and-permission hint. Other failures show the result's own
            // error text, such as the mapped message of an MtLocationResult.
            boolean isGpsOn = (result.getLocationType() == 2 && code == 12) || (result.getLocationType() == 1 && code == 1);
            String message = isGpsOn ? "请确保'GPS位置服务'和'定位权限'已开启" : result.getErrorInfo();
            showToast(message);
            Logger.log("locate_tag", "code:" + code + "type:" + result.getLocationType());
        }
    }

    private static void showToast(String message) {
        ToastUtils.show(MainApplication.instance, message, false);
    }

    public static boolean checkLocationPermission() {
        Context context = MainApplication.instance;
        // Both fine and coarse location must be granted; if either is missing, a toast is shown
        // and false is returned.
        boolean isPermissionOn = PermissionUtils.hasAllPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!isPermissionOn) {
            showToast("请确保星火的'定位权限'已开启");
            return false;
        }
        return true;
    }

    public static boolean checkGpsEnabled() {
        final Context context = MainApplication.instance;
        boolean isGpsOn = DateUtils.hasGpsDevice(context);
        // Returns true without prompting when the device reports no GPS hardware or GPS is already
        // on. Only a GPS-equipped device with GPS off reaches the prompt.
        if (!isGpsOn || DateUtils.isGpsEnabled(context)) {
            return true;
        } else {
            AppCompatActivity activity = MainApplication.getCurrentActivity();
            // The dialog needs a live activity, otherwise a toast is shown instead; false is
            // returned in both cases.
            if (DialogUtils.isContextAlive(activity)) {
                DialogUtils.showDialog(DialogUtils.buildDialog(activity, "GPS位置服务未开启",
                        "请到“设置-位置信息”中开启" + "高精确度的GPS位置服务，以便更好的" + "获取定位信息",
                        R.string.go_to_set, R.string.got_it, new
                                DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                            DateUtils.openGpsSettings(context);
                                        }
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                }));
            } else {
                showToast("请确保手机的'GPS位置服务'（高精确度）已开启");
            }
            return false;
        }
    }
}
