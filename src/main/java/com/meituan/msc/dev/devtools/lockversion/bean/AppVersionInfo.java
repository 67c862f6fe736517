/*
 * Version data of one build: numeric buildId, versionName and update-check URL.
 */
package com.meituan.msc.dev.devtools.lockversion.bean;

public class  AppVersionInfo {
  public long buildId;
  public String versionName = "";
  public String checkUpdateUrl;
}
