/*
 * Static helpers: logging through Logger, a connectivity check, a random device id, labels for
 * login ways, and a contact menu. showContactOptions fills an ActionSheet with two fixed rows and
 * starts a dial or mail intent for the picked one.
 */
package com.meituan.ssologin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.ssologin.util.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CommonUtils {

    public static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }

    public static void logWithTag(Object src, String msg) {
        Logger.log(src, msg);
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // False for a null context, a missing ConnectivityManager or no connected active network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A random id for a device that has no OneId yet.
     */
    public static String getDefaultDeviceId() {
        // A new 32-hex-character id on every call, not stored, unlike the fallback id SsoUtils
        // keeps in preferences.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Text of a login way ("smsCode", "pwd", "face", "TrustedDevice"...) for the menus.
     */
    public static String getAuthWayText(Context context, String way) {
        // "smsCode" and "face" match ignoring case; "pwd", "AccountPwd" and "TrustedDevice" must
        // match exactly; any other value, null included, comes back as it was.
        if ("smsCode".equalsIgnoreCase(way)) {
            return "短信验证码登录";
        } else if ("pwd".equals(way) || "AccountPwd".equals(way)) {
            return "密码登录";
        } else if ("face".equalsIgnoreCase(way)) {
            return "刷脸登录";
        } else if ("TrustedDevice".equals(way)) {
            return "受信任设备登录";
        }
        return way;
    }

    /**
     * Ways of reaching the service desk: call it or write to it.
     */
    public static void showContactOptions(final Activity activity, ActionSheet sheet) {
        List<CharSequence> options = new ArrayList<>();
        options.add("拨打6000");
        options.add("发送邮件");
        sheet.show(options, new ActionSheet.ItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                try {
                    // Index 0 is the dial row; any other index opens mail with an empty mailto, so
                    // the recipient is left to the user.
                    if (index == 0) {
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:6000")));
                    } else {
                        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
                    }
                } catch (Exception e) {
                    // A failure to start either intent, e.g. no app for it, is logged instead of
                    // thrown.
                    log("CommonUtils", e.toString());
                }
            }
        });
    }
}
