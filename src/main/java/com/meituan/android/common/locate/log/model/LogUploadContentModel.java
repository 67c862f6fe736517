/*
 * Wraps one log payload with device and app metadata for upload. The device fields are static, so
 * they are shared by every instance, and only init(Context) assigns them. If a model is serialized
 * before init runs, those string keys are missing from its JSON, because putOpt drops nulls. Each
 * instance stamps its own creation time. getJson merges the per-instance fields and the static
 * fields into one JSON string.
 */
package com.meituan.android.common.locate.log.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.meituan.android.common.locate.provider.ProcessInfoProvider;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录用到的entity。其中包含日志中的单条内容、时间、手机型号、系统等信息。
 */

public class LogUploadContentModel {
    //上传内容的格式版本号
    public static final String LOGER_FORMAT_VERSION = "1.6";
    private String UploadFileInfo, time;
    /**
     * These are static, so one init call serves every instance, and a later init overwrites them
     * for all instances.
     */
    private static String phone_model, system_version, UserID, UUID, IMEI, sdk_version, logger_version, packageInfo;
    private static boolean isDebug;
    /**
     * Defaults to true, so a model serialized before init reports the main process.
     */
    private static boolean isMainProcess = true;

    public LogUploadContentModel(String uploadFileInfo) {
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        UploadFileInfo = uploadFileInfo;
    }

    /**
     * Returns "packageName:versionName", for example "com.x:2.1". If the lookup fails, the error
     * is logged and null is returned, which leaves packageInfo out of the JSON.
     */
    private static String getPackageInfo(Context c) {
        String pkgName = c.getApplicationContext().getPackageName();
        String version = null;
        PackageManager pm = c.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(c.getPackageName(), 0);
            version = pkgName + ":" + info.versionName;
        } catch (Throwable e) {
            LogUtils.log(LogUploadContentModel.class, e);
        }
        return version;
    }

    @SuppressLint("MissingPermission")
    public static void init(Context context) {
        phone_model = Build.MODEL;
        system_version = Build.VERSION.RELEASE;
        isDebug = LocationUtils.isBuildConfigDebug(context);
        logger_version = LOGER_FORMAT_VERSION;
        try {
            // Reading the device ID can throw, for example a SecurityException when the phone
            // permission is missing. The failure is swallowed and IMEI keeps its earlier value.
            IMEI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Throwable ignore) {
        }
        packageInfo = getPackageInfo(context);
        // Read again on every init, so the latest call decides the isMainProc value for all
        // models.
        isMainProcess = ProcessInfoProvider.getInstance(context).isInMainProcess();
    }

    public String getJson() {
        JSONObject object = new JSONObject();
        String result = null;
        try {
            object.putOpt("time", time);
            object.putOpt("phone_model", phone_model);
            object.putOpt("system_version", system_version);
            object.putOpt("UserID", UserID);
            object.putOpt("UUID", UUID);
            object.putOpt("IMEI", IMEI);
            object.putOpt("sdk_version", sdk_version);
            object.putOpt("logger_version", logger_version);
            object.putOpt("content", UploadFileInfo);
            // The two booleans are always written. This differs from the string fields, which
            // putOpt skips when they are null.
            object.putOpt("isDebug", isDebug);
            object.putOpt("packageInfo", packageInfo);
            object.putOpt("isMainProc", isMainProcess);
            result = object.toString();
        } catch (JSONException e) {
            LogUtils.log(getClass(), e);
        }
        return result;
    }
}
