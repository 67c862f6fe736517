/*
 * Pulls a remote control payload and a user-info payload through NetClient, each reported back
 * through a ResultCallback. applyUpdateConfig converts the remote payload to a JSONObject and
 * copies each field that is present into PrefsStore or DataBoard, leaving earlier stored values in
 * place for fields that are absent. It may also start MRN initialization. fetchUserInfo asks the
 * network only when no user info is stored. onUserInfoResponse and saveUserInfo then store the
 * user's data object, the user id, and the city and org ids of the first org node.
 */
package com.meituan.banma.starfire.config;

import android.text.TextUtils;

import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.nativecore.NCUserImpl;
import com.meituan.banma.nativecore.NativePrefs;
import com.meituan.banma.monitor.BaseMonitorManager;
import com.meituan.banma.monitor.bean.AppMonitorConfigs;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.monitor.MonitorInitializer;
import com.meituan.banma.starfire.mrn.degrade.MrnDegradeHelper;
import com.meituan.banma.starfire.mrn.config.MrnManager;
import com.meituan.banma.starfire.net.NetError;
import com.meituan.banma.starfire.net.subscriber.ResultCallback;
import com.meituan.banma.starfire.net.subscriber.ResultSubscriber;
import com.meituan.banma.starfire.net.client.NetClient;
import com.meituan.banma.starfire.utility.JsonUtils;
import com.meituan.banma.starfire.utility.ProcessUtils;
import com.meituan.banma.starfire.utility.PrefsStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteConfigManager {

    /**
     * 拉取并应用云控配置
     */
    public static void syncUpdateConfig() {
        // On success the response is logged and applied; on failure the error is only logged and
        // nothing stored changes.
        ResultCallback<Object> callback = new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                Logger.log("banma_tag", "syncUpdateConfig. onResponse: " + response.toString());
                applyUpdateConfig(response);
            }

            @Override
            public void onFailure(NetError error) {
                Logger.log("banma_tag", "syncUpdateConfig. onErrorResponse: " + error.getMessage());
            }
        };
        NetClient.getInstance().pullClientConfig(new ResultSubscriber<>(callback));
    }

    private static void applyUpdateConfig(Object response) {
        try {
            // This runs before the response is parsed, so it takes effect even when parsing fails
            // further down.
            MrnDegradeHelper.setDegradeEnabled(true);
            // The response object is serialized with JsonUtils and parsed again, so any response
            // type works as long as it serializes to a JSON object. Any other shape throws, and
            // the catch at the end handles it.
            JSONObject json = new JSONObject(JsonUtils.toJson(response));
            // isNull is true both for a missing key and for an explicit JSON null. Every block
            // below follows this pattern, so an absent field leaves its stored value unchanged.
            if (!json.isNull("mrnDegrade")) {
                Logger.log("banma_tag", "云控字段. mrnDegrade config：" + json.optJSONObject("mrnDegrade").toString());
                // mrnSwitch falls back to 1 when missing. The mrnBackupUrlDegraded value just
                // below has no fallback and becomes 0.
                PrefsStore.setMrnSdkDegrade(json.optJSONObject("mrnDegrade").optInt("mrnSwitch", 1));
                PrefsStore.setMrnBundleDegradeConfig(json.optJSONObject("mrnDegrade").optString("offlineBundles",""));
                PrefsStore.setMrnBackupUrlDegrade(json.optJSONObject("mrnDegrade").optInt("mrnBackupUrlDegraded"));
            }
            // Initialization needs all three conditions: main process, MRN not yet initialized,
            // and degrade not disabled. It runs after the mrnDegrade values above are stored.
            if (ProcessUtils.isMainProcess(MainApplication.instance) && !MrnManager.getInstance().isInitialized()
                    && !MrnDegradeHelper.isDegradeDisabled()) {
                Logger.log("banma_tag", "MRN SDK未完成初始化，且配置不降级，执行MRN初始化");
                MrnManager.getInstance().init(MainApplication.instance);
            }

            if (!json.isNull("removeAllCookieThreshold")) {
                // optInt returns 0 when the value is not numeric, and 0 is then stored like any
                // real value.
                int cloudValue = json.optInt("removeAllCookieThreshold");
                Logger.log("banma_tag", "云控字段.  Cookie清空降级开关状态：" + cloudValue);
                DataBoard.getInstance().putQuietly("key_remove_cookie_threshold_config", cloudValue);
            }

            if (!json.isNull("storageCookieDegrade")) {
                int cloudValue = json.optInt("storageCookieDegrade");
                Logger.log("banma_tag", "云控字段.  storageCookieDegrade降级开关状态：" + cloudValue);
                DataBoard.getInstance().putQuietly("key_use_storage_cookie_config", cloudValue);
            }

            if (!json.isNull("dpcDegrade")) {
                int dpcDegrade = json.optInt("dpcDegrade");
                Logger.log("banma_tag", "云控字段. dpc 降级开关状态：" + dpcDegrade);
                DataBoard.getInstance().putQuietly("key_dpc_degrade_state", dpcDegrade);
            }

            if (!json.isNull("ssoLoginInterval")) {
                int ssoLoginInterval = json.optInt("ssoLoginInterval");
                Logger.log("banma_tag", "云控字段. ssoLoginInterval 开关状态：" + ssoLoginInterval);
                DataBoard.getInstance().putQuietly("key_sso_login_interval", ssoLoginInterval);
            }

            if (!json.isNull("map")) {
                JSONObject map = json.optJSONObject("map");
                // The navigation list is stored as JSON text only when list is an array; a missing
                // or non-array list stores nothing.
                JSONArray list = map.optJSONArray("list");
                if (list != null) {
                    Logger.log("banma_tag", "云控字段. 支持地图导航列表：" + list.toString());
                    PrefsStore.setNavList(list.toString());
                }
            }

            if (!json.isNull("push")) {
                JSONObject pushObj = json.optJSONObject("push");
                int state = pushObj.optInt("state");
                Logger.log("banma_tag", "云控字段. push 开关状态：" + state);
                PrefsStore.setPushState(state);
            }

            if (!json.isNull("cat")) {
                JSONObject catObj = json.optJSONObject("cat");
                int state = catObj.optInt("state");
                Logger.log("banma_tag", "云控字段. cat 开关状态：" + state);
                PrefsStore.setCatState(state);
            }

            if (!json.isNull("tab")) {
                JSONObject tabObj = json.optJSONObject("tab");
                int state = tabObj.optInt("state");
                Logger.log("banma_tag", "云控字段. tab 默认状态：" + state);
                PrefsStore.setDefaultTab(state);
            }

            if (!json.isNull("locate")) {
                JSONObject locateObj = json.optJSONObject("locate");
                int type = locateObj.optInt("type");
                Logger.log("banma_tag", "云控字段. locate 状态：" + type);
                PrefsStore.setLocationConfig(type);
            }

            if (!json.isNull("waterMask")) {
                JSONObject pushObj = json.optJSONObject("waterMask");
                int state = pushObj.optInt("state");
                Logger.log("banma_tag", "云控字段. waterMask 状态：" + state);
                PrefsStore.setWaterMaskConfig(state);
            }

            if (!json.isNull("monitor")) {
                // The monitor object is stored as text and then parsed and applied at once. When
                // parseConfigs returns null, the text is stored but nothing is applied.
                String monitor = json.optJSONObject("monitor").toString();
                Logger.log("banma_tag", "云控字段. monitor config：" + monitor);
                if (!TextUtils.isEmpty(monitor)) {
                    PrefsStore.setMonitorConfig(monitor);
                    AppMonitorConfigs configs = MonitorInitializer.parseConfigs(monitor);
                    if (configs != null) {
                        // 即时应用监控配置
                        BaseMonitorManager.getInstance().applyConfigs(configs);
                    }
                }
            }

            if (!json.isNull("monitorV2")) {
                JSONObject monitorV2Obj = json.optJSONObject("monitorV2");
                int state = monitorV2Obj.optInt("state");
                Logger.log("banma_tag", "云控字段. monitorV2 config：" + state);
                // Only state 0 stores true; any other value, such as 1, or a missing state (read
                // as 0) gives true, while 1 gives false.
                DataBoard.getInstance().putQuietly("KEY_MONITOR_ES_SWITCH", state == 0 ? true : false);
            }

            if (!json.isNull("crashBlackList")) {
                // optString turns any value into text, so an array here is stored as its JSON
                // form.
                String crashBlackList = json.optString("crashBlackList");
                Logger.log("banma_tag", "云控字段. crashBlackList：" + crashBlackList);
                DataBoard.getInstance().putQuietly("crash_opt_degrade", crashBlackList);
            }

            if (!json.isNull("camera")) {
                JSONObject camera = json.optJSONObject("camera");
                Logger.log("banma_tag", "云控字段. camera：" + camera.toString());
                // A missing black list is stored as an empty string rather than skipped.
                DataBoard.getInstance().putQuietly("camera_harmonyos_b_list", camera.optString("harmonyosBlackList", ""));
                DataBoard.getInstance().putQuietly("camera_others_b_list", camera.optString("othersBlackList", ""));
            }

            if (!json.isNull("appForceUpdate")) {
                JSONObject appForceUpdate = json.optJSONObject("appForceUpdate");
                int state = appForceUpdate.optInt("state");
                Logger.log("banma_tag", "云控字段. appForceUpdate 开关状态：" + state);
                PrefsStore.setAppForceUpdateState(state);
            }

            if (!json.isNull("csCall")) {
                JSONObject appForceUpdate = json.optJSONObject("csCall");
                Logger.log("banma_tag", "云控字段. csCall：" + appForceUpdate);
                // The whole csCall object is stored as its JSON text.
                DataBoard.getInstance().putQuietly("key_cs_call_config", appForceUpdate.toString());
            }
        } catch (Exception e) {
            // A field that is present but not an object makes optJSONObject return null, and the
            // next call on it throws. That ends the method here, keeping writes already made and
            // skipping every later field.
            Logger.log("banma_tag", e.getMessage());
            e.printStackTrace();
        }
    }

    public static void fetchUserInfo() {
        // Any non-empty stored user info skips the request, so stored info changes only through
        // onUserInfoResponse.
        if (!TextUtils.isEmpty(PrefsStore.getUserInfo())) {
            return;
        }
        ResultCallback<Object> callback = new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                onUserInfoResponse(response);
            }

            @Override
            public void onFailure(NetError error) {
                Logger.log("banma_tag", "get user info error: " + error.getMessage());
            }
        };
        NetClient.getInstance()
                .getUserInfo(new ResultSubscriber<>(callback));
    }

    /**
     * A present data field is saved. A missing or null data field clears the stored user info to
     * "", so the next fetchUserInfo call requests it again.
     */
    public static void onUserInfoResponse(Object response) {
        try {
            JSONObject json = new JSONObject(JsonUtils.toJson(response));
            if (!json.isNull("data")) {
                JSONObject data = json.optJSONObject("data");
                saveUserInfo(data);
            } else {
                PrefsStore.setUserInfo("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveUserInfo(JSONObject data) {
        // data is null when the data field is not an object, since optJSONObject then returns
        // null; nothing is stored in that case.
        if (data == null) {
            return;
        }

        Logger.log("banma_tag", "更新用户账号信息: " + data.toString());
        PrefsStore.setUserInfo(data.toString());
        if (!data.isNull("bmUserId")) {
            // The id is stored as decimal text, and a non-numeric value becomes "0" through
            // optLong.
            NativePrefs.put(NCUserImpl.KEY_USER_ID, String.valueOf(data.optLong("bmUserId")));
        }
        if (!data.isNull("accountSource")) {
            PrefsStore.setAccountSource(data.optInt("accountSource"));
        }
        // 账号组织信息
        if (!data.isNull("orgNodes")) {
            JSONArray orgNodes = data.optJSONArray("orgNodes");
            if (orgNodes != null && orgNodes.length() > 0) {
                // Only the first org node is read; any further nodes are ignored.
                JSONObject orgNode = orgNodes.optJSONObject(0);
                if (orgNode != null && !orgNode.isNull("cityId")) {
                    // isNull has already excluded a missing cityId, so the -1 fallback appears
                    // only for a non-numeric value, for example "abc" stores "-1". orgId below
                    // works the same way.
                    String cityId = String.valueOf(orgNode.optLong("cityId", -1));
                    PrefsStore.setOrgCityId(cityId);
                    Logger.log("banma_tag", "cityId: " + cityId);
                }
                if (orgNode != null && !orgNode.isNull("orgId")) {
                    String orgId = String.valueOf(orgNode.optLong("orgId", -1));
                    PrefsStore.setOrgId(orgId);
                    Logger.log("banma_tag", "orgId: " + orgId);
                }
            }
        }
    }
}
