/*
 * Static checks and user feedback around locating. The permission and GPS checks return false and
 * tell the user through a toast or dialog when a precondition fails. handleLocation turns a
 * non-zero status from a LocationInfo into a toast and a log line. Every toast goes through
 * showToast, which passes false as the second argument to ToastUtils.show.
 */
package com.meituan.banma.starfire.location;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;

import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.library.utils.PermissionUtils;
import com.meituan.banma.starfire.utility.DateUtils;
import com.meituan.banma.starfire.utility.ToastUtils;

public class LocationHelper {
    /**
     * Returns true only when both the fine and coarse location permissions are granted; otherwise
     * a toast asks the user to enable them.
     */
    public static boolean checkLocationPermission() {
        if (PermissionUtils.hasAllPermissions(MainApplication.instance,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return true;
        }
        showToast("请确保星火的'定位权限'已开启");
        return false;
    }

    /**
     * Returns false only when the device has GPS hardware that is switched off, so a device
     * without GPS passes. A live top activity gets a dialog whose positive button opens the GPS
     * settings; otherwise a toast is shown.
     */
    public static boolean checkGpsEnabled() {
        Context context = MainApplication.instance;
        if (DateUtils.hasGpsDevice(context) && !DateUtils.isGpsEnabled(context)) {
            AppCompatActivity topActivity = MainApplication.getCurrentActivity();
            if (DialogUtils.isContextAlive(topActivity)) {
                DialogUtils.showDialog(DialogUtils.buildDialog(topActivity, "GPS位置服务未开启",
                        "请到“设置-位置信息”中开启高精确度的GPS位置服务，以便更好的获取定位信息",
                        R.string.go_to_set, R.string.got_it,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                    DateUtils.openGpsSettings(context);
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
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
        return true;
    }

    public static void handleLocation(LocationInfo location) {
        int code = location.getStatusCode();

        // Status 0 returns silently, so nothing is shown or logged.
        if (code == 0) {
            return;
        }

        // Code 12 from a GPS-type result and code 1 from the other type both get the combined
        // GPS-and-permission hint. For example, an MtLocationInfo with code 1 lands here, while
        // its code 3 shows its own status message.
        if ((location.getType() == LocationInfo.TYPE_GPS && code == 12) ||
                (location.getType() == LocationInfo.TYPE_MEITUAN && code == 1)) {
            showToast("请确保'GPS位置服务'和'定位权限'已开启");
        } else {
            showToast(location.getStatusMessage());
        }
        Logger.info("locate_tag", "code:" + code + "type:" + location.getType());
    }

    private static void showToast(String text) {
        ToastUtils.show(text, false);
    }
}
