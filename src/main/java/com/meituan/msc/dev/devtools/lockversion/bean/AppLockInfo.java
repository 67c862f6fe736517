/*
 * Describes one app the lock dialog can pin, and resolves its appId, update URL and storable form
 * from one of two sources picked by sourceType. With SOURCE_META the values come from the
 * in-memory metaInfo and versionInfo. With SOURCE_STORE they are looked up in AppLockStore by the
 * identity's name and projectId. toStoreBizPackage turns a meta-sourced entry into the bean that
 * AppLockStore persists.
 */
package com.meituan.msc.dev.devtools.lockversion.bean;

import android.text.TextUtils;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.msc.dev.devtools.lockversion.storage.AppLockStore;
import com.meituan.msc.jse.bridge.ConversionUtil;

public class AppLockInfo {
  public static int SOURCE_STORE = 1;
  public static int SOURCE_META = 2;
  // 来源类型
  public int sourceType;
  // 项目信息
  public AppIdentity identity;
  // 版本信息
  public AppVersionInfo versionInfo;
  // 小程序信息 包括appId
  public MSCAppMetaInfo metaInfo;

  /**
   * Requires a non-null identity; returns null when no locked entry matches both name and
   * projectId.
   */
  public StoreBizPackageBean findStoreBean() {
    return AppLockStore.findLockedApp(identity.name, identity.projectId);
  }

  public String getAppId() {
    String appId = "";
    if (sourceType == SOURCE_META) {
      if (metaInfo != null) {
        appId = metaInfo.getAppId();
      }
    } else if (sourceType == SOURCE_STORE) {
      StoreBizPackageBean bean = findStoreBean();
      if (bean != null) {
        appId = bean.appId;
      }
    }

    return appId;
  }

  public String getCheckUpdateUrl() {
    String checkUpdate = "";
    if (sourceType == SOURCE_META) {
      checkUpdate = versionInfo.checkUpdateUrl;
    } else if (sourceType == SOURCE_STORE) {
      StoreBizPackageBean bean = findStoreBean();
      // A stored URL equal to the literal text "null" counts as absent, so the result stays an
      // empty string.
      if (bean != null && !TextUtils.equals(bean.checkUpdateUrl, "null")) {
        checkUpdate = bean.checkUpdateUrl;
      }
    }
    return checkUpdate;
  }

  /**
   * Yields null for an unknown sourceType, or for a meta source while metaInfo, identity or
   * versionInfo is still missing.
   */
  public StoreBizPackageBean toStoreBizPackage() {
    if (sourceType == SOURCE_STORE) {
      return findStoreBean();
    } else if (sourceType == SOURCE_META) {
      if (metaInfo != null && identity != null && versionInfo != null) {
        StoreBizPackageBean newBean =  new StoreBizPackageBean();
        newBean.appId = getAppId();
        newBean.name = getName();
        newBean.checkUpdateUrl = getCheckUpdateUrl();
        newBean.projectId = getProjectId();
        newBean.versionName = versionInfo.versionName;
        // buildId is a long here but a String in the stored bean, so 1234 is stored as "1234".
        newBean.buildId = versionInfo.buildId + "";

        newBean.metaInfoJson = ConversionUtil.toJsonString(metaInfo);
        return newBean;
      }
    }
    return null;
  }

  public String getName() {
    if (identity != null) {
      return identity.name;
    }
    return "";
  }

  public int getProjectId() {
    if (identity != null) {
      return identity.projectId;
    }
    return 0;
  }
}
