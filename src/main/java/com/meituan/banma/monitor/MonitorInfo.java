/*
 * Supplies app, device, user and time identifiers to the monitoring code.
 */
package com.meituan.banma.monitor;

public interface MonitorInfo {
  long getTimestamp();

  int getVersionCode();

  String getAppId();

  String getDeviceId();

  String getUserId();

  String getChannel();

  String getAppKey();

  String getUuid();
}
