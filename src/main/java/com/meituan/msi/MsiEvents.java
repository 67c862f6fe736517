package com.meituan.msi;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meituan.msi.event.EventCallback;
import com.meituan.msi.event.EventCenter;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.event.EventUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * MSI 事件订阅与发布
 */
public class MsiEvents {

  /**
   * 判断事件是否允许被订阅/发布
   * @param eventName 事件名称
   * @param eventScope 事件作用域
   * @param pageId 页面 ID
   * @return 是否允许订阅/发布
   */
  public static boolean isEventAllowed(String eventName, String eventScope, int pageId) {
    return EventUtils.isEventAllowed(eventName, eventScope, pageId);
  }

  public static String normalizeScope(String scope) {
    return EventUtils.normalizeScope(scope);
  }

  /**
   * 发布消息，仅在单进程内发送
   *
   * 如果是多进程，需要使用 {@link #publishEvent(String, String, JsonObject, boolean)}
   *
   * @param eventName 事件名称
   * @param eventScope 事件的 scope
   */
  public static void publish(String eventName, String eventScope, JsonObject data) {
    // Delivers within the current process only, because multi-process support is false.
    publishEvent(eventName, eventScope, data, false);
  }

  /**
   * 发布消息并记录日志
   *
   * @param eventName 事件名称
   * @param eventScope 事件的 scope
   * @param data 事件数据
   * @param supportMultiProcess 是否支持多进程事件
   */
  public static void publishEvent(String eventName, String eventScope, JsonObject data, boolean supportMultiProcess) {
    // The log is written only after publish returns; if publish throws, nothing is logged.
    EventCenter.getInstance().publish(eventName, eventScope, data, supportMultiProcess);
    Map<String, Object> eventLogs = new HashMap<>();
    eventLogs.put("eventName", eventName);
    eventLogs.put("eventScope", eventScope);
    // Every call made through this class is logged with "native" as its origin.
    eventLogs.put("eventFrom", "native");
    eventLogs.put("supportMultiProcess", supportMultiProcess);
    eventLogs.put("apiName", "publish");
    MsiLogger.log(eventLogs, "publish", "default");
  }

  /**
   * 接收消息，不绑定 context
   * @param eventName 事件名称，用于区分不同的消息
   * @param eventScope 事件接受者
   * @param callback 事件接收回调
   * @return 是否订阅成功
   */
  public static boolean subscribe(String eventName, String eventScope, EventCallback callback) {
    // Passes a null context, so the subscription is bound to no context.
    return subscribeWithContext(null, eventName, eventScope, callback);
  }

  /**
   * 接收消息
   * @param context 订阅绑定的 context，可以为 null
   * @param eventName 事件名称，用于区分不同的消息
   * @param eventScope 事件接受者
   * @param callback 事件接收回调
   * @return 是否订阅成功
   * @see MsiEvents#subscribe(String, String, EventCallback)
   */
  public static boolean subscribeWithContext(Context context, String eventName, String eventScope, EventCallback callback) {
    Map<String, Object> eventLogs = new HashMap<>();
    eventLogs.put("eventName", eventName);
    eventLogs.put("eventScope", eventScope);
    eventLogs.put("eventFrom", "native");
    eventLogs.put("apiName", "subscribe");
    // Unlike publish and unsubscribe, this logs before acting, so an attempt is logged even when
    // the subscription fails.
    MsiLogger.log(eventLogs, "subscribe", "default");
    return EventCenter.withContext(context).subscribe(eventName, eventScope, callback);
  }

  /**
   * 取消订阅事件
   */
  public static void unsubscribe(String eventName, String eventScope, EventCallback callback) {
    // Always goes through the shared instance, whatever context was given when subscribing.
    EventCenter.getInstance().unsubscribe(eventName, eventScope, callback);
    Map<String, Object> eventLogs = new HashMap<>();
    eventLogs.put("eventName", eventName);
    eventLogs.put("eventScope", eventScope);
    eventLogs.put("eventFrom", "native");
    eventLogs.put("apiName", "unsubscribe");
    MsiLogger.log(eventLogs, "unsubscribe", "default");
  }
}
