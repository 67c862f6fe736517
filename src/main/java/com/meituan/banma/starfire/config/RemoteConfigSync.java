/*
 * Requests a cloud config object and a user-info object through NetService and converts each
 * response to a JSONObject by a Gson round trip. It then spreads their fields into PrefsStore,
 * DataBoard, the MRN degrade settings and the monitor manager. Both requests are asynchronous and
 * are handled only in ProgressSubscriber callbacks; failures are logged and change no stored
 * state. Each config key is applied only when present and non-null, so a key left out of a
 * response keeps whatever value was stored earlier.
 */
package com.meituan.banma.starfire.config;

import android.text.TextUtils;

import com.meituan.banma.base.common.utils.GsonHelper;
import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.monitor.BaseMonitorManager;
import com.meituan.banma.monitor.bean.AppMonitorConfigs;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.log.Logger;
import com.meituan.banma.starfire.monitor.MonitorInit;
import com.meituan.banma.starfire.mrn.degrade.DegradeUtils;
import com.meituan.banma.starfire.mrn.init.MrnManager;
import com.meituan.banma.starfire.net.ApiException;
import com.meituan.banma.starfire.net.service.NetService;
import com.meituan.banma.starfire.net.subscriber.ProgressSubscriber;
import com.meituan.banma.starfire.net.subscriber.SubscriberCallback;
import com.meituan.banma.starfire.utility.PrefsStore;
import com.meituan.banma.starfire.utility.ProcessUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches remote switches and the rider's account info, and stores them in PrefsStore and DataBoard.
 */
public class RemoteConfigSync {
    /**
     * Only a successful response reaches applyCloudConfig; on failure the previously stored
     * switches stay as they were.
     */
    public static void syncUpdateConfig() {
        ProgressSubscriber subscriber = new ProgressSubscriber(new SubscriberCallback() {
            @Override
            public void onSuccess(Object object) {
                Logger.log("banma_tag", (Object) ("syncUpdateConfig. onResponse: " + object.toString()));
                applyCloudConfig(object);
            }

            @Override
            public void onFailure(ApiException t) {
                Logger.log("banma_tag", (Object) ("syncUpdateConfig. onErrorResponse: " + t.getMessage()));
            }
        });
        NetService.getInstance().requestConfig(subscriber);
    }

    /**
     * A null or missing "data" field stores an empty user-info string, which makes the next
     * fetchUserInfo call request again. Parse errors are printed and swallowed, and the stored
     * info is left untouched.
     */
    public static void handleUserInfoResponse(Object response) {
        try {
            JSONObject result = new JSONObject(GsonHelper.toJson(response));
            if (!result.isNull("data")) {
                updateAccountInfo(result.optJSONObject("data"));
            } else {
                PrefsStore.setUserInfo("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void applyCloudConfig(Object object) {
        // Stays true unless monitorV2 is present with a nonzero state; it is only written to
        // DataBoard inside the monitorV2 branch.
        boolean isRiderMonitorOn = true;
        try {
            // Set before any parsing, so DegradeUtils treats the config as synced even when the
            // payload then fails to parse. Any exception thrown later, for example a key that is
            // present but not a JSON object, skips all remaining keys. Values already applied are
            // kept.
            DegradeUtils.setConfigSynced(true);
            String json = GsonHelper.toJson(object);
            JSONObject config = new JSONObject(json);
            if (!config.isNull("mrnDegrade")) {
                Logger.log("banma_tag", (Object) ("云控字段. mrnDegrade config：" + config.optJSONObject("mrnDegrade").toString()));
                // When the field is missing, mrnSwitch defaults to 1, offlineBundles to an empty
                // string and mrnBackupUrlDegraded to 0, because optInt defaults to 0.
                int mrnSwitch = config.optJSONObject("mrnDegrade").optInt("mrnSwitch", 1);
                PrefsStore.setMrnSdkDegrade(mrnSwitch);
                PrefsStore.setMrnBundleDegradeConfig(config.optJSONObject("mrnDegrade").optString("offlineBundles", ""));
                PrefsStore.setMrnBackupUrlDegrade(config.optJSONObject("mrnDegrade").optInt("mrnBackupUrlDegraded"));
            }
            // Initialize the MRN SDK in the main process if it is not ready yet and not degraded
            if (ProcessUtils.isMainProcess(MainApplication.instance) && !MrnManager.getInstance().isInitialized() && !DegradeUtils.shouldDegrade()) {
                Logger.log("banma_tag", (Object) "MRN SDK未完成初始化，且配置不降级，执行MRN初始化");
                MrnManager.getInstance().init(MainApplication.instance);
            }
            // The MRN init check above runs whether or not the payload carried mrnDegrade, and it
            // runs after any mrnDegrade values have been stored.
            if (!config.isNull("ssoLoginDegrade")) {
                // optInt returns 0 for a non-numeric value, so such a value is stored as the
                // switch value 0. The three login values go to DataBoard as boxed Integers, not
                // into PrefsStore.
                int ssoLoginDegrade = config.optInt("ssoLoginDegrade");
                Logger.log("banma_tag", (Object) ("云控字段. ssoLoginDegrade 开关状态：" + ssoLoginDegrade));
                DataBoard.getInstance().put("key_sso_login_degrade", Integer.valueOf(ssoLoginDegrade));
            }
            if (!config.isNull("loginDegrade")) {
                int loginDegrade = config.optInt("loginDegrade");
                Logger.log("banma_tag", (Object) ("云控字段. loginDegrade 开关状态：" + loginDegrade));
                DataBoard.getInstance().put("key_login_degrade", Integer.valueOf(loginDegrade));
            }
            if (!config.isNull("ssoLoginInterval")) {
                int ssoLoginInterval = config.optInt("ssoLoginInterval");
                Logger.log("banma_tag", (Object) ("云控字段. ssoLoginInterval 开关状态：" + ssoLoginInterval));
                DataBoard.getInstance().put("key_sso_login_interval", Integer.valueOf(ssoLoginInterval));
            }
            if (!config.isNull("map")) {
                JSONArray list = config.optJSONObject("map").optJSONArray("list");
                // A "map" object without a "list" array leaves the stored navigation list
                // unchanged.
                if (list != null) {
                    Logger.log("banma_tag", (Object) ("云控字段. 支持地图导航列表：" + list.toString()));
                    PrefsStore.setNavList(list.toString());
                }
            }
            if (!config.isNull("push")) {
                // A push object without "state" stores 0. The same default applies to cat, tab,
                // locate and waterMask below.
                int pushState = config.optJSONObject("push").optInt("state");
                Logger.log("banma_tag", (Object) ("云控字段. push 开关状态：" + pushState));
                PrefsStore.setPushState(pushState);
            }
            if (!config.isNull("cat")) {
                int catState = config.optJSONObject("cat").optInt("state");
                Logger.log("banma_tag", (Object) ("云控字段. cat 开关状态：" + catState));
                PrefsStore.setCatState(catState);
            }
            if (!config.isNull("tab")) {
                int tab = config.optJSONObject("tab").optInt("state");
                Logger.log("banma_tag", (Object) ("云控字段. tab 默认状态：" + tab));
                PrefsStore.setDefaultTab(tab);
            }
            if (!config.isNull("locate")) {
                int locateType = config.optJSONObject("locate").optInt("type");
                Logger.log("banma_tag", (Object) ("云控字段. locate 状态：" + locateType));
                PrefsStore.setLocationConfig(locateType);
            }
            if (!config.isNull("waterMask")) {
                int waterMaskState = config.optJSONObject("waterMask").optInt("state");
                Logger.log("banma_tag", (Object) ("云控字段. waterMask 状态：" + waterMaskState));
                PrefsStore.setWaterMaskConfig(waterMaskState);
            }
            if (!config.isNull("monitor")) {
                String monitorConfig = config.optJSONObject("monitor").toString();
                Logger.log("banma_tag", (Object) ("云控字段. monitor config：" + monitorConfig));
                if (!TextUtils.isEmpty(monitorConfig)) {
                    // The raw monitor JSON is stored before parsing, so it persists even when
                    // parseConfigs returns null and the monitor manager is not updated.
                    PrefsStore.setMonitorConfig(monitorConfig);
                    AppMonitorConfigs configs = MonitorInit.parseConfigs(monitorConfig);
                    if (configs != null) {
                        BaseMonitorManager.getInstance().applyConfigs(configs);
                    }
                }
            }
            if (!config.isNull("monitorV2")) {
                int monitorV2State = config.optJSONObject("monitorV2").optInt("state");
                Logger.log("banma_tag", (Object) ("云控字段. monitorV2 config：" + monitorV2State));
                DataBoard dataBoard = DataBoard.getInstance();
                String key = "KEY_MONITOR_ES_SWITCH";
                // Example: state 0, or no state at all (optInt gives 0), puts true under
                // KEY_MONITOR_ES_SWITCH; state 1 or -1 puts false.
                if (monitorV2State != 0) {
                    isRiderMonitorOn = false;
                }
                dataBoard.put(key, Boolean.valueOf(isRiderMonitorOn));
            }
        } catch (Exception e) {
            // Only the exception message is logged here; the stack trace goes to standard error.
            Logger.logText("banma_tag", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Requests only when no user info is stored. After a successful response with data, the stored
     * string is non-empty and later calls make no request.
     */
    public static void fetchUserInfo() {
        if (TextUtils.isEmpty(PrefsStore.getUserInfo())) {
            ProgressSubscriber subscriber = new ProgressSubscriber(new SubscriberCallback<Object>() {
                @Override
                public void onFailure(ApiException t) {
                    Logger.logText("banma_tag", "get user info error: " + t.getMessage());
                }

                @Override
                public void onSuccess(Object response) {
                    RemoteConfigSync.handleUserInfoResponse(response);
                }
            });
            NetService.getInstance().requestUserInfo(subscriber);
        }
    }

    private static void updateAccountInfo(JSONObject data) {
        if (data != null) {
            Logger.log("banma_tag", (Object) ("更新用户账号信息: " + data.toString()));
            // The whole data object is stored as a JSON string before the optional fields are
            // extracted, so it is saved even if those fields are absent.
            PrefsStore.setUserInfo(data.toString());
            if (!data.isNull("accountSource")) {
                PrefsStore.setAccountSource(data.optInt("accountSource"));
            }
            if (!data.isNull("orgNodes")) {
                JSONArray orgNodes = data.optJSONArray("orgNodes");
                if (orgNodes != null && orgNodes.length() > 0) {
                    // Only the first org node is consulted; any later nodes are ignored.
                    JSONObject firstNode = orgNodes.optJSONObject(0);
                    if (firstNode != null && !firstNode.isNull("cityId")) {
                        // Stored as a decimal string, for example 110100 becomes "110100". A value
                        // that cannot be read as a long falls back to -1 and is stored as "-1".
                        String cityId = String.valueOf(firstNode.optLong("cityId", -1L));
                        PrefsStore.setOrgCityId(cityId);
                        Logger.log("banma_tag", (Object) ("cityId: " + cityId));
                    }
                }
            }
        }
    }
}
