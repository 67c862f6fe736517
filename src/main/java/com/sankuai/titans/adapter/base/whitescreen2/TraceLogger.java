/*
 * Logging sink used throughout detection, with three message levels and one metric call that
 * carries a value and a map of tags.
 */
package com.sankuai.titans.adapter.base.whitescreen2;

import java.util.Map;

public interface TraceLogger {

  void debug(String subTag, String message);

  void info(String subTag, String message);

  void warn(String subTag, String message);

  void logMetric(String name, double value, Map<String, Object> stats);
}
