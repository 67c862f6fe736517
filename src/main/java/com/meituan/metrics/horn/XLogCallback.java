/*
 * Routes XLog output. enable gates logging on the metrics config. In verbose mode println prints
 * every line to standard output with a priority letter; otherwise it sends only level 4 and above
 * to Logan as type 3, tagged with the log tag.
 */
package com.meituan.metrics.horn;

import com.dianping.networklog.Logan;
import com.meituan.android.common.metricx.utils.XLog;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.config.MetricsConfig;
import com.meituan.metrics.util.PropertyUtils;

public class XLogCallback implements XLog.IXLogCallback {

    private boolean verbose = false;

    @Override
    public boolean enable() {
        MetricsConfig mConfig = MetricsManager.getInstance().getConfig();
        // A missing metrics config turns logging off.
        if (mConfig == null) {
            return false;
        }
        if (!mConfig.isXLogEnabled()) {
            System.out.println("Metrics.XLog not enable");
            return false;
        }
        // verbose is recomputed only in debug mode, from the "debug.met.log2c" property being "1";
        // otherwise it keeps its last value, false at start.
        if (mConfig.isDebugMode()) {
            // 仅debug包，支持开关
            verbose = "1".equals(PropertyUtils.get("debug.met.log2c", "0"));
        }
        return true;
    }

    @Override
    public void println(int logType, int level, String tag, String msg) {

        char priority = verbose ? XLog.priority2Char(level) : ' ';

        if (verbose) {
            System.out.println(priority + " " + tag + " : " + msg);
        } else if (level >= 4) {
            Logan.w(msg, 3, new String[]{tag});
        }
    }
}
