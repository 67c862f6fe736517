/*
 * Gathers device details and returns them to the web page as one JSON object through the bridge
 * callback. exec does the work on the TaskExecutor, fills the fixed OS and build fields, then asks
 * mac and imei for their values; each returns an empty string when its source is unavailable. The
 * MAC is held in a static field, so once found it is reused by every instance.
 */
package com.dianping.titans.js.jshandler;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.dianping.titans.js.jshandler.wifi.WifiInfoProvider;
import com.sankuai.meituan.android.knb.KnbConfig;
import com.sankuai.meituan.android.knb.TaskExecutor;
import com.sankuai.meituan.android.knb.util.BatteryUtils;
import com.sankuai.meituan.android.knb.util.DeviceIdUtils;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

import org.json.JSONObject;

public class GetDeviceInfoJsHandler extends BaseJsHandler {

  /**
   * Set by the first successful mac lookup; it stays null while lookups fail or return a null
   * address.
   */
  private static String mac;
  private static String imei;

  private static final String NAME_IMEI = "cached_imei";

  /**
   * Reads the global KnbConfig: the app secret when DeviceIdUtils reports restricted mode,
   * otherwise the user token; an empty string when no config is set.
   */
  private String imei() {
    String imei = "";
    KnbConfig.Config config = KnbConfig.getConfig();
    if (config == null) return imei;
    if (DeviceIdUtils.isRestricted()) {
      imei = config.getAppSecret();
    } else {
      imei = config.getUserToken();
    }
    return imei;
  }

  private String mac(Context context) {
    if (DeviceIdUtils.isRestricted()) {
      return "";
    } else {
      if (mac != null) return mac;
      try {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The first WifiInfoProvider found by the service loader takes precedence over the system
        // WifiManager.
        List<WifiInfoProvider> providers = ServiceLoader.getServices(
            WifiInfoProvider.class, null, new Object[] { TaskExecutor.getInstance().getContext() });
        WifiInfoProvider provider = null;
        if (providers != null && providers.size() > 0) {
          provider = providers.get(0);
        }
        WifiInfo info = null;
        if (provider != null) {
          info = provider.getWifiInfo();
        } else {
          info = wifi.getConnectionInfo();
        }
        mac = info.getMacAddress();
        return mac;
      } catch (Exception e) {
        return "";
      }
    }
  }

  @Override
  public void exec() {
    TaskExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        JSONObject params = new JSONObject();
        try {
          Context context = jsHost().getContext();
          params.put("os", "Android");
          params.put("osVersion", Build.VERSION.RELEASE);
          params.put("manufacturer", Build.MANUFACTURER);
          params.put("model", Build.MODEL);
          params.put("idfa", "");
          params.put("idfv", "");
          params.put("battery", BatteryUtils.getBattery(context));
          params.put("mac", mac(context));
          params.put("imei", imei());
        } catch (Throwable e) {
          // Any failure discards every field gathered so far and reports error code 8 with the
          // stack trace.
          jsCallbackError(8, Log.getStackTraceString(e));
          return;
        }
        jsCallback(params);
      }
    });

  }

  @Override
  public int jsHandlerType() {
    return 1;
  }
}
