/*
 * Starts and stops the location collector through static state. start() keeps the application
 * context, creates a Handler, runs CollectorStarter with a new CollectorCallback, then starts a
 * CollectorService, logging and skipping any error thrown by CollectorStarter. stop() stops and
 * drops the service and context. Both methods are synchronized, and the volatile started flag
 * makes repeated start() calls return true without redoing setup.
 */
package com.sankuai.meituan.location.collector;

import android.content.Context;
import android.os.Handler;

import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.location.collector.lock.CollectorCallback;
import com.sankuai.meituan.location.collector.lock.CollectorStarter;
import com.sankuai.meituan.location.collector.provider.CollectorDataBuilder;

public class CollectorManager {

  private static CollectorService collector;
  private static Context appContext;
  private static Handler handler;
  private static volatile boolean started = false;

  public static Handler getHandler() {
    return handler;
  }

  public static synchronized boolean start(Context context) {
    if (started) {
      return true;
    }

    String walkerId = null;
    LogUtils.log("LocationCollector startReport v1 " + walkerId + " "
        + CollectorDataBuilder.collectver);
    if (appContext == null) {
      appContext = context.getApplicationContext();
    }
    if (handler == null) {
      // Binds to the Looper of the thread that first calls start(); stop() keeps it, so later
      // starts reuse it.
      handler = new Handler();
    }

    try {
      CollectorStarter.start(context, handler,
          new CollectorCallback());
    } catch (Throwable e) {
      LogUtils.logError(e);
    }

    if (collector == null) {
      collector = new CollectorService();
    }
    collector.start();
    started = true;
    return true;
  }

  public static Context getContext() {
    return appContext;
  }

  public static synchronized void stop() {
    LogUtils.log("in LocationCollector stopCollector");
    if (collector != null) {
      collector.stop();
    }
    collector = null;
    appContext = null;
    started = false;
  }
}
