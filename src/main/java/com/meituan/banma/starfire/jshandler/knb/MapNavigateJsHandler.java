/*
 * Handles the KNB method starfire.mapNavigate by passing the raw arguments and this handler to a
 * MapNavigator, then reporting the same arguments to monitoring.
 */
package com.meituan.banma.starfire.jshandler.knb;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.banma.base.common.utils.GsonHelper;
import com.meituan.banma.starfire.library.monitor.MonitorUtil;
import com.meituan.banma.starfire.library.log.Logger;

import org.json.JSONObject;

public class MapNavigateJsHandler extends BaseJsHandler {
    public static final String methodName = "starfire.mapNavigate";
    public static final String signature = "MxQqXFDGVctwDYfCFy7eXHNfxKms0uapUPUjLuS24OpYbhKrXHJv+CYoyGUMUNI+JVTH0APUYuxxzdA72tNYbA==";

    /**
     * Serialisation and reporting errors are caught and logged here, so they do not escape exec.
     */
    private void monitorReportES(JSONObject data) {
        try {
            long startTime = com.meituan.android.time.SntpClock.currentTimeMillis() / 1000;
            MonitorUtil.reportEs(3000, 3004, (int) startTime, "knb.starfire.mapNavigate", GsonHelper.toJson4(data), "");
        } catch (Exception e) {
            Logger.logMessage("knb_tag", "三方定位 监控上报错误：" + e.getMessage());
        }
    }

    @Override
    public void exec() {
        JSONObject mapConfig = jsBean().argsJson;
        new MapNavigator().navigate(mapConfig, this);
        // The report runs after navigate returns, so an exception thrown by navigate skips it.
        monitorReportES(mapConfig);
    }
}
