/*
 * Exposes general-purpose native calls to React Native JavaScript under the module name
 * "BaseBridge": fixed app and device constants, opening web pages and the app settings screen,
 * forwarding logs, reading the online configuration and reporting permission status. Calls that
 * start an activity post their work to the UI thread and look up the current activity there, and
 * they return quietly if none is usable. Calls that return data resolve a Promise with a map, and
 * getAuthorizationStatus rejects with code "-1" when its input is unusable.
 */
package com.meituan.banma.starfire.mrn.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.permission.PermissionConstants;
import com.meituan.banma.permission.PermissionUtils;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.ui.activity.CommonActivity;
import com.meituan.banma.starfire.ui.activity.CommonKnbWebViewActivity;
import com.meituan.banma.starfire.ui.activity.LandscapeKnbActivity;
import com.meituan.banma.starfire.utility.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * 基础的原生模块。
 * 为RN提供一些基础通用的方法。
 */
public class BaseModule extends ReactContextBaseJavaModule {

    private static final String NAME = "BaseBridge";

    public BaseModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * React Native reads these values when the module is set up and exposes them to JavaScript as
     * constants on the module; osType and appType are fixed numbers, and the rest come from static
     * fields of AppInfo.
     */
    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        HashMap<String, Object> constants = new HashMap<>();
        constants.put("osType", 1);
        constants.put("appType", 10);
        constants.put("appVersion", AppInfo.appVersion);
        constants.put("appVersionCode", AppInfo.appVersionCode);
        constants.put("osVersion", AppInfo.systemVersion);
        constants.put("phoneType", AppInfo.phoneType);

        return constants;
    }

    @ReactMethod
    public void openWebview(final ReadableMap params) {
        // The cast assumes the bridge passes a ReadableNativeMap, and the Runnable reads the map
        // again later on the UI thread.
        ReadableNativeMap options = (ReadableNativeMap) params;
        // A missing or empty url only logs and opens nothing, and no error goes back to
        // JavaScript.
        if (options.hasKey("url") && !TextUtils.isEmpty(options.getString("url"))) {

            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity is fetched inside the Runnable, so it is the screen that is
                    // current when the UI thread runs; if there is none, nothing opens.
                    Activity activity = getCurrentActivity();
                    if (activity == null) {
                        return;
                    }

                    String url = options.getString("url");
                    // "knb" and "common" match in any letter case because the value is lowercased
                    // first, while "knb_landscape" must match exactly; any other non-empty type
                    // opens nothing, and a missing or empty type falls back to
                    // CommonKnbWebViewActivity. For example, type "KNB" opens
                    // CommonKnbWebViewActivity, but "KNB_LANDSCAPE" opens nothing.
                    if (options.hasKey("type") && !TextUtils.isEmpty(options.getString("type"))) {
                        String type = options.getString("type");
                        if (type == null) {

                        } else if ("knb".equals(type.toLowerCase())) {
                            CommonKnbWebViewActivity.start(activity, url);
                        } else if (TextUtils.equals("knb_landscape", type)) {
                            LandscapeKnbActivity.start(activity, url);
                        } else if ("common".equals(type.toLowerCase())) {
                            CommonActivity.launch(activity, url);
                        }
                    } else {
                        CommonKnbWebViewActivity.start(activity, url);
                    }
                }
            });
        } else {
            Logger.log("banma_tag", "CommonBridge. 参数异常");
        }
    }

    @ReactMethod
    public void log(ReadableMap params) {
        Logger.logObject("banma_tag", "from rn(param):" + params);
    }

    /**
     * 返回当前环境和baseUrl，供js侧调用。
     *
     * @param promise 返回包含env和baseUrl两个属性的map
     */
    @ReactMethod
    public void getAppConfig(Promise promise) {
        WritableMap map = Arguments.createMap();

        // Both values come from the same online configuration: env is its channel field and
        // baseUrl is its url field.
        map.putString("env", ConfigRegistry.getInstance().getOnlineConfiguration().channel);
        map.putString("baseUrl", ConfigRegistry.getInstance().getOnlineConfiguration().url);

        promise.resolve(map);
    }

    /**
     * 打开应用设置界面
     */
    @ReactMethod
    public void openAppSetting() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrentActivity();
                // Stops without opening settings when the current activity is null or no longer
                // alive, so startActivity below is only reached with a usable activity.
                if (!DialogUtils.isContextAlive(activity)) {
                    return;
                }

                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package:" URI names this application, so the system details page opens for
                // this app.
                Uri uri = Uri.parse("package:" + MainApplication.getInstance().getPackageName());
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 查询权限的授权状态：2为未授权，3为已授权。
     *
     * @param params  types为待查询的权限列表
     * @param promise 返回各权限的授权状态
     */
    @ReactMethod
    public void getAuthorizationStatus(final ReadableMap params, final Promise promise) {
        ReadableNativeMap options = (ReadableNativeMap) params;

        // A missing "types" key, a null or empty array and an empty entry all reject with the same
        // code "-1" and message, so JavaScript cannot tell these cases apart.
        if (!options.hasKey("types")) {
            Logger.log("banma_tag", "CommonBridge. 参数异常");
            promise.reject("-1", "permissions is empty");
            return;
        }

        final ReadableArray permissions = options.getArray("types");
        if (permissions == null || permissions.size() < 1) {
            Logger.log("banma_tag", "CommonBridge. 参数异常");
            promise.reject("-1", "permissions is empty");
            return;
        }

        // Result keys are the requested names; a name requested twice writes the same key again,
        // and names not handled below are skipped with no entry and no error.
        final Map<String, Object> result = new HashMap<>();
        for (int index = 0; index < permissions.size(); index++) {
            String permiss = permissions.getString(index);
            // One empty entry rejects the whole call even if earlier entries were already checked,
            // and the partial result is dropped.
            if (TextUtils.isEmpty(permiss)) {
                promise.reject("-1", "permissions is empty");
                return;
            }

            switch (permiss) {
                case "location":
                    // Every case stores 2 when the check fails and 3 when it passes. For example,
                    // types ["camera", "gps"] with camera granted resolves to {camera: 3}, with no
                    // gps entry.
                    if (!PermissionUtils.hasPermissions(AppContext.getContext(), PermissionConstants.Group.LOCATION)) {
                        result.put("location", 2);
                    } else {
                        result.put("location", 3);
                    }
                    break;
                case "storage":
                    if (!PermissionUtils.hasPermissions(AppContext.getContext(), PermissionConstants.Group.STORAGE)) {
                        result.put("storage", 2);
                    } else {
                        result.put("storage", 3);
                    }
                    break;
                case "audio":
                    if (!PermissionUtils.hasPermissions(AppContext.getContext(), android.Manifest.permission.RECORD_AUDIO)) {
                        result.put("audio", 2);
                    } else {
                        result.put("audio", 3);
                    }
                    break;
                case "callPhone":
                    // callPhone is judged by CALL_PHONE.
                    if (!PermissionUtils.hasPermissions(AppContext.getContext(), android.Manifest.permission.CALL_PHONE)) {
                        result.put("callPhone", 2);
                    } else {
                        result.put("callPhone", 3);
                    }
                    break;
                case "camera":
                    if (!PermissionUtils.hasPermissions(AppContext.getContext(), android.Manifest.permission.CAMERA)) {
                        result.put("camera", 2);
                    } else {
                        result.put("camera", 3);
                    }
                    break;
                case "bluetooth":
                    // Bluetooth is checked with BLUETOOTH and BLUETOOTH_ADMIN passed together in
                    // one call.
                    if (!PermissionUtils.hasPermissions(AppContext.getContext(), android.Manifest.permission.BLUETOOTH, android.Manifest.permission.BLUETOOTH_ADMIN)) {
                        result.put("bluetooth", 2);
                    } else {
                        result.put("bluetooth", 3);
                    }
                    break;
                default:
                    break;
            }
        }

        promise.resolve(Arguments.makeNativeMap(result));
    }


    @Override
    public String getName() {
        return NAME;
    }

}
