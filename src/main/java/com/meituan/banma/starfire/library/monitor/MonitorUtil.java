/*
 * Thin wrappers around MonitorReport that log any Exception thrown while reporting and swallow it,
 * so a reporting error does not reach the caller.
 */
package com.meituan.banma.starfire.library.monitor;

import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.monitor.report.MonitorReport;
import com.meituan.banma.starfire.library.log.Logger;

import java.util.Map;

public class MonitorUtil {
  public static void reportEs(int appId, int type, int subType, String es, String eType, String description){

      try {
          // The es report is sent only while this DataBoard flag is on; a missing flag counts as
          // true, so reporting is on by default.
          if (DataBoard.getInstance().getBoolean("KEY_MONITOR_ES_SWITCH", true)) {
              MonitorReport.reportEs(appId, type, subType, es, eType, description);
          }
      } catch (Exception exception) {
          Logger.log("MonitorUtil", "report es error, msg:" + exception.getLocalizedMessage());
      }
  }

  public static void reportFailure(String code, int type, Map<String, Object> params) {
      try {
          MonitorReport.reportFailure(code, type, params);
      } catch (Exception exception) {
          Logger.log("MonitorUtil", "report daBai error, msg:" + exception.getLocalizedMessage());
      }
  }
}
