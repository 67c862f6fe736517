/*
 * Exposes app and device details as one JSON object through the module registered as
 * "Environment".
 */
package com.meituan.msc.modules.env;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;

import org.json.JSONException;
import org.json.JSONObject;

@ModuleName(name = "Environment")
public class EnvironmentModule extends ModuleBase {

    /**
     * 获取环境变量
     * @return 环境变量
     */
    @Override
    public JSONObject getEnvironmentInfo() {
        // Keys are appID, version (the app version code), buildNumber, package, device model and
        // OS release. If a put throws, the keys already added stay and that partial object is
        // returned.
        JSONObject environmentInfo = new JSONObject();
        try {
            environmentInfo.put("appID", MSCEnvHelper.getEnvInfo().getAppID());
            environmentInfo.put("version", MSCEnvHelper.getEnvInfo().getAppVersionCode());
            environmentInfo.put("buildNumber", MSCEnvHelper.getEnvInfo().getBuildNumber());
            environmentInfo.put("package", MSCEnvHelper.getContext().getPackageName());
            environmentInfo.put("device", android.os.Build.MODEL);
            environmentInfo.put("systemVersion", android.os.Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return environmentInfo;
    }

}
