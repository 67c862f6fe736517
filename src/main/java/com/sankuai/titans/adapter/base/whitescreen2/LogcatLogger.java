/*
 * Default TraceLogger that forwards each level to android.util.Log. Metrics are printed at info
 * level as the value followed by the stats map's string form.
 */
package com.sankuai.titans.adapter.base.whitescreen2;

import android.util.Log;

import java.util.Map;

public class LogcatLogger implements TraceLogger {

  @Override
  public void debug(String tag, String message) {
    Log.d(tag, message);
  }

  @Override
  public void info(String tag, String message) {
    Log.i(tag, message);
  }

  @Override
  public void warn(String tag, String message) {
    Log.w(tag, message);
  }

  @Override
  public void logMetric(String name, double value, Map<String, Object> stats) {
    Log.i(name, value + " " + stats);
  }

}
