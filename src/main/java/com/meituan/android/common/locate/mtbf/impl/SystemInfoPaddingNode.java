/*
 * Fills the given JSON object with a "message" string built from the crash details passed to the
 * constructor plus device, app, process and user information. The details are gathered in a nested
 * JSON object, which is serialised and stripped of escaped newlines and a few characters before
 * being stored.
 */
package com.meituan.android.common.locate.mtbf.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.common.locate.mtbf.spec.BasePaddingNode;
import com.sankuai.meituan.location.collector.CollectorManager;
import com.meituan.android.common.locate.provider.ProcessInfoProvider;
import com.meituan.android.common.locate.util.CrashReporter;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SystemInfoPaddingNode extends BasePaddingNode<JSONObject> {
    
    private String mTrace;
    private int mCount;
    private long mCrashTime;
    private int mCrashVer;
    private String mUUID;
    
    public SystemInfoPaddingNode(int crashVer , String trace , int count , long crashTime,String uuid) {
        mCrashVer = crashVer;
        mTrace = trace;
        mCount = count;
        mCrashTime = crashTime;
        mUUID = uuid;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void proceed(JSONObject adaptedPlug) {
        try
        {
            JSONObject extras = new JSONObject();
            extras.putOpt("stackTrace", mTrace); //堆栈
            extras.putOpt("count", mCount); //崩溃次数
            String userid = LocationUtils.getUserid();
            if (TextUtils.isEmpty(userid)) {
                // Falls back to the user id kept in shared preferences when the in-memory one is
                // empty.
                userid = LocationUtils.getUseridFromSP();
            }
            if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                extras.putOpt("IMEI", null);
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Uses the pattern yyyy-MM-dd HH:mm:ss in the default locale and time zone.
            String time = simpleDateFormat.format(new Date(mCrashTime));

            extras.putOpt("CrashVer", mCrashVer); //版本号
            extras.putOpt("time",time);
            extras.putOpt("deviceModel",Build.MODEL); //手机型号
            extras.putOpt("OSVer", android.os.Build.VERSION.RELEASE); //操作系统版本
            extras.putOpt("AppInfo", getAppInfo(CollectorManager.getContext())); //apk包名和版本号
            extras.putOpt("isMainProc",ProcessInfoProvider.getInstance(CollectorManager.getContext()).isInMainProcess());
            extras.putOpt("userid", userid);
            extras.putOpt("sdkver", "2.1.6.4");
            if(TextUtils.isEmpty(mUUID)){
                // putOpt skips null values, so substituting an empty string keeps the uuid key
                // present in every message.
                mUUID = "";
            }
            extras.putOpt("uuid", mUUID);
            // In the serialised JSON a newline appears as the two characters backslash and n;
            // these become |, while =, #, & and the escaped tab sequence are removed.
            adaptedPlug.put("message", extras.toString().replace("\\n", "|").replaceAll("(=|#|&|\\\\t)", ""));// 去除换行及特殊字符
        }catch (Throwable e){
            // Any failure leaves adaptedPlug without a message and is only logged.
            LogUtils.log(CrashReporter.class , e);
        }
    }

    private String getAppInfo(Context context) {
        String info = "";
        try {
            final String packageName = context.getPackageName();
            // Produces packageName:versionName, for example com.example.app:1.0, or an empty
            // string if the package lookup throws.
            info = packageName + ":" + context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Throwable e) {
            LogUtils.log(CrashReporter.class, e);
        }
        return info;
    }
}
