/*
 * Stores one buildId string per app name under a key built from the preference file name, an
 * underscore and the name; for example, name "demo" gives "msc_app_last_use_demo". getLastUse
 * returns null when nothing was saved.
 */
package com.meituan.msc.dev.devtools.lockversion.storage;

import android.content.SharedPreferences;

import com.meituan.msc.dev.tools.AppContextHolder;
import com.meituan.msc.extern.MSCEnvHelper;

public class LastUseStore {
  private static SharedPreferences getPrefs() {
    return MSCEnvHelper.getSharedPreferences(AppContextHolder.getContext(), getPrefName());
  }

  public static String getLastUse(String name) {
    return getPrefs().getString(getPrefName() + "_" + name, null);
  }

  public static void setLastUse(String name, String buildId) {
    getPrefs().edit().putString(getPrefName() + "_" + name, buildId).apply();
  }

  private static String getPrefName() {
    return "msc_app_last_use";
  }
}
