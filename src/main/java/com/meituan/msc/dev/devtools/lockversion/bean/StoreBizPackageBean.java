/*
 * Flat record that AppLockStore persists as JSON; metaInfoJson holds the whole app meta info
 * serialized to a string.
 */
package com.meituan.msc.dev.devtools.lockversion.bean;

import android.support.annotation.Keep;

// gson layout
@Keep
public class StoreBizPackageBean {
  public int projectId;
  public String name;
  public String buildId;
  public String appId;
  public String checkUpdateUrl;
  public String versionName;
  public String metaInfoJson;
}
