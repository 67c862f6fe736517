/*
 * Persists the list of locked app versions as one JSON string in preferences and keeps it cached
 * in a static list. getLockedApps loads that cache on first use. lock, unlock and unlockAll edit
 * the same list and write it back through saveList, so the cache and the preferences stay in step.
 * Lookups by appId build a map from the cache, and findLockedApp searches it by name and
 * projectId. The most recent lock sits at the head of the list.
 */
package com.meituan.msc.dev.devtools.lockversion.storage;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.msc.dev.devtools.lockversion.bean.StoreBizPackageBean;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.jse.bridge.ConversionUtil;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AppLockStore {

  /**
   * Null until first read; after that every getLockedApps call returns this same mutable instance,
   * so edits by callers change the cache directly.
   */
  private static LinkedList<StoreBizPackageBean> lockedApps;

  private static SharedPreferences getPrefs() {
    return MSCEnvHelper.getSharedPreferences("msc_lock_app_version");
  }

  private static void saveList(LinkedList<StoreBizPackageBean> list) {
    AppLockStore.lockedApps = list;
    // Written as a JSON array with apply(), which saves asynchronously; the cache is set first, so
    // reads in this process see the change at once.
    String json = ConversionUtil.toJsonString(new ArrayList<>(list));
    getPrefs().edit().putString("msc_lock_app_version", json).apply();
  }

  /**
   * Removes at most the first entry with that appId and returns at once, so the loop never goes on
   * after changing the list. An empty appId removes nothing.
   */
  private static boolean removeFrom(LinkedList<StoreBizPackageBean> list, String appId) {
    if (!TextUtils.isEmpty(appId)) {
      for (StoreBizPackageBean item : list) {
        if (TextUtils.equals(item.appId, appId)) {
          list.remove(item);
          return true;
        }
      }
    }
    return false;
  }

  public static void unlock(String appId) {
    if (!TextUtils.isEmpty(appId)) {
      LinkedList<StoreBizPackageBean> oldList = getLockedApps();
      if (removeFrom(oldList, appId)) {
        saveList(oldList);
      }
    }
  }

  /**
   * Locking an appId again replaces its old entry. For example, locking a new A when the list is
   * [B, A] gives [A(new), B].
   */
  public static void lock(StoreBizPackageBean storeBizPackage) {
    if (storeBizPackage != null) {
      LinkedList<StoreBizPackageBean> list = getLockedApps();
      removeFrom(list, storeBizPackage.appId);
      list.addFirst(storeBizPackage);
      saveList(list);
    }
  }

  /**
   * If an appId occurs more than once, the entry later in the list overwrites the earlier one in
   * the map.
   */
  private static Map<String, StoreBizPackageBean> buildAppIdMap() {
    Map<String, StoreBizPackageBean> lockedAppList = new HashMap<>();
    for (StoreBizPackageBean item : getLockedApps()) {
      lockedAppList.put(item.appId, item);
    }
    return lockedAppList;
  }

  public static LinkedList<StoreBizPackageBean> getLockedApps() {
    if (lockedApps != null) {
      return lockedApps;
    }

    // A missing or empty preference value yields an empty list rather than null.
    List<StoreBizPackageBean> metaInfo = new ArrayList<>();
    String json = getPrefs().getString("msc_lock_app_version", "");
    if (!TextUtils.isEmpty(json)) {
      metaInfo = ConversionUtil.getGson().fromJson(
          json, new TypeToken<List<StoreBizPackageBean>>() {
          }.getType()
      );
    }
    lockedApps = new LinkedList<>();
    lockedApps.addAll(metaInfo);

    return lockedApps;
  }

  /**
   * Returns null when the appId is not locked; otherwise it deserializes the stored metaInfoJson
   * into a fresh object.
   */
  public static MSCAppMetaInfo getMetaInfo(String appId) {
    final Map<String, StoreBizPackageBean> list = buildAppIdMap();
    if(list.keySet().contains(appId)) {
      StoreBizPackageBean bean = list.get(appId);
      MSCLogger.d("LockVersion", "lockAppAop, mock to store app, StoreBizPackageBean = " + bean);
      return ConversionUtil.getGson().fromJson(bean.metaInfoJson, MSCAppMetaInfo.class);
    }
    return null;
  }

  public static String getCheckUpdateUrlOf(String appId) {
    final Map<String, StoreBizPackageBean> list = buildAppIdMap();
    if(list.keySet().contains(appId)) {
      StoreBizPackageBean bean = list.get(appId);
      MSCLogger.d("LockVersion", "lockAppAop, mock to store app, StoreBizPackageBean = " + bean);
      return bean.checkUpdateUrl;
    }
    return null;
  }

  /**
   * Linear scan that returns the match nearest the head, that is the most recently locked one.
   */
  public static StoreBizPackageBean findLockedApp(String name, int projectId) {
    LinkedList<StoreBizPackageBean> list = getLockedApps();

    for (int i = 0; i < list.size(); i++) {
      StoreBizPackageBean item = list.get(i);
      if (item.name.equals(name) && item.projectId == projectId) {
        return item;
      }
    }
    return null;
  }


  /**
   * Empty input returns an empty list.
   */
  public static ArrayList<MSCAppMetaInfo> parseMetaInfoList(String json) {
    ArrayList<MSCAppMetaInfo> list = new ArrayList<>();
    if (!TextUtils.isEmpty(json)) {
      list = ConversionUtil.getGson().fromJson(
          json, new TypeToken<List<MSCAppMetaInfo>>() {
          }.getType()
      );
    }
    return list;
  }

  /**
   * Stores an empty array instead of removing the key, and also clears the cache.
   */
  public static void unlockAll() {
    saveList(new LinkedList<>());
  }
}
