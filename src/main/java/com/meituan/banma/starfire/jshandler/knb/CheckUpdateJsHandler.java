/*
 * Handles the KNB method starfire.checkUpdate. When the "type" argument is "app", it runs an
 * AppUpdateChecker with this handler. Every call logs its arguments and reports them to
 * monitoring. Errors while serialising or sending that report are only logged.
 */
package com.meituan.banma.starfire.jshandler.knb;

import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.banma.base.common.utils.GsonHelper;
import com.meituan.banma.starfire.library.monitor.MonitorUtil;
import com.meituan.banma.starfire.library.log.Logger;

import org.json.JSONObject;

public class CheckUpdateJsHandler extends BaseJsHandler {
    private static final String UPDATE_TYPE = "type";
    public static final String methodName = "starfire.checkUpdate";
    public static final String signature = "fnEdPNvEQcFxFGCF4QfVzSqJxc+TKxWYmvZWRb0ZtsT3n9FfOx1oewK1Ns0dKGMRPgz8mMmwU37QG8rE+z7nxw==";

    private void monitorReport(JSONObject jsonObject) {
        try {
            String param = GsonHelper.toJson4(jsonObject);
            Logger.log("knb_tag", "CheckUpdateJsHandler. param: " + param);
            long startTime = com.meituan.android.time.SntpClock.currentTimeMillis() / 1000;
            // Timestamp is the SNTP clock in seconds, cast to int.
            MonitorUtil.reportEs(2000, 2001, (int) startTime, "knb.starfire.checkUpdate", param, "");
        } catch (Exception e) {
            Logger.logMessage("knb_tag", "检测更新 监控上报发生错误: " + e.getMessage());
        }
    }

    @Override
    public void exec() {
        JSONObject jsBean = jsBean().argsJson;
        String type = jsBean.optString("type");
        // Any other type, including a missing one, skips the update check, but the arguments are
        // still reported below.
        if (TextUtils.equals("app", type)) {
            new AppUpdateChecker().check(jsBean, this);
        }
        monitorReport(jsBean);
    }
}
