package com.meituan.banma.monitor;

import java.util.Map;

/**
 * Receives monitor events and report payloads. eventTag separates subtypes of one eventName.
 */
public interface MonitorListener {
  /**
   * 上报事件
   *
   * @param eventName eventName
   * @param eventTag  事件的不同子类型
   * @param eventInfo 事件详情
   */
  void onEvent(String eventName, Map<String, Object> eventInfo, int eventTag);

  /**
   * @param appId           app ID
   * @param platform        平台ID
   * @param timeStamp       上报的时间
   * @param msgType         监控的消息类型
   * @param monitorJsonInfo 监控的json形式数据
   */
  void onReport(int appId, int platform, String timeStamp,
                String msgType, String monitorJsonInfo);

}
