/*
 * Holds upload settings for statistics reporting: a retry count (default 3) and a maximum report
 * count (default 50), both kept only in memory, plus an upload switch persisted through
 * SharedPreferencesHelper. obtain sends the app name, platform and a fixed version string to the
 * config endpoint and turns the reply into that persisted switch.
 */
package com.meituan.android.common.statistics.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.statistics.network.NetworkController;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.common.statistics.utils.LogUtil;
import com.meituan.android.common.statistics.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@Deprecated
public class Config {
  private static final String CONFIG_NAME_PLATFORM = "platform";
  private static final String CONFIG_NAME_APPNM = "appname";
  private static final String CONFIG_NAME_APP_VERSION = "version";
  private static final String CONFIG_CONSTANT_ANDROID = "android";
  private Context mContext;
  private int mReportMaxCount;
  private int mTryCountIfFail;
  private AtomicBoolean mIsRunning;

  public Config(Context context) {
    this.mContext = context;
    this.mIsRunning = new AtomicBoolean(false);
    this.mTryCountIfFail = 3;
    this.mReportMaxCount = 50;
  }

  private boolean isNeedRefreshSwitch() {
    return SharedPreferencesHelper.getInstance(mContext).isNeedRefreshSwitch();

  }

  private void obtain() {
    String result = null;
    Map<String, String> map = new HashMap<String, String>();
    map.put(CONFIG_NAME_APPNM, AppUtil.getApplicationName(mContext));
    map.put(CONFIG_NAME_PLATFORM, CONFIG_CONSTANT_ANDROID);
    map.put(CONFIG_NAME_APP_VERSION, "4.23.0");
    try {
      result = NetworkController.obtainConfig(map);
    } catch (Exception ex) {
      // A network failure is only logged and leaves result null.
      LogUtil.e("statistics", "Reporter - obtain: " + ex.getMessage(), ex);
    }
    try {
      // An empty or missing response leaves the saved switch as it was. Otherwise the switch is
      // saved off when the response text contains the current version name anywhere, and on when
      // it does not.
      if (!TextUtils.isEmpty(result)) {
        if (result.contains(AppUtil.getVersionName(mContext))) {
          saveSwitch(false);
        } else {
          saveSwitch(true);
        }
      }
    } catch (Exception e) {
      LogUtil.e("statistics", "Config - obtain: " + e.getMessage(), e);
    }
  }

  /**
   * Calls getApplicationContext on every call, so the constructor must have received a non-null
   * context.
   */
  public Context getContext() {
    return mContext.getApplicationContext();
  }

  public int getReportCount() {
    return mReportMaxCount;
  }

  public int getTryCount() {
    return mTryCountIfFail;
  }

  /**
   * 是否需要上传开关
   */
  public boolean isSwitchOn() {
    // Reads the persisted value, so a switch saved in an earlier run still applies.
    return SharedPreferencesHelper.getInstance(mContext).isSwitchOn();
  }

  public void setReportCount(int reportCount) {
    this.mReportMaxCount = reportCount;
  }

  public void setTryCount(int tryCount) {
    this.mTryCountIfFail = tryCount;
  }

  private void saveSwitch(boolean flag) {
    SharedPreferencesHelper.getInstance(mContext).saveSwitch(flag);
  }

  public void start() {
  }

  public class ConfigResult {
    /**
     * Gson maps the JSON key switch onto this field.
     */
    @SerializedName("switch")
    public String switchOff;
  }
}
