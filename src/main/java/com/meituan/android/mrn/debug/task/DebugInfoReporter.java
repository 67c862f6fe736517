/*
 * Builds one JSON snapshot of the client's debug state and writes it to the task's file. doReport
 * calls a series of collect methods, each returning a map or list: device and Build fields, app
 * config getters, network, environment flags, local bundles, running engines, config values, the
 * engine named by engineId, key-value storages, cities, and the BuildConfig fields of several
 * packages. Because tracking is enabled, Activity start and stop events gathered between
 * onTrackingStarted and the report are added under PageRouter. Reflection helpers turn classes and
 * objects into maps, and toJson converts those maps to JSONObject.
 */
package com.meituan.android.mrn.debug.task;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.mrn.config.AppConfig;
import com.meituan.android.mrn.config.CityLocator;
import com.meituan.android.mrn.config.ConfigProvider;
import com.meituan.android.mrn.config.city.CityInfo;
import com.meituan.android.mrn.config.city.CityManager;
import com.meituan.android.mrn.config.horn.HornConfig;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.container.MRNContainer;
import com.meituan.android.mrn.container.MRNContainerImpl;
import com.meituan.android.mrn.debug.DebugFlags;
import com.meituan.android.mrn.debug.module.MRNBundleManagerModule;
import com.meituan.android.mrn.debug.module.MRNEngineModule;
import com.meituan.android.mrn.engine.EngineUtils;
import com.meituan.android.mrn.router.ComponentInfo;
import com.meituan.android.mrn.utils.ArrayConverter;
import com.meituan.android.mrn.utils.NetworkUtils;
import com.sankuai.common.utils.FileUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 收集客户端本身的debug信息
 */

@SuppressWarnings("NullableProblems")
public class DebugInfoReporter extends ReportTask {

  /**
   * For each of these packages, collectDependencies reads the public fields of its BuildConfig
   * class; a package without one adds a null entry.
   */
  private static String[] bizPackages = new String[]{
    "com.meituan.android.common.analyse",
    "com.meituan.android.mrn",
    "com.sankuai.meituan.android.knb",
    "com.meituan.android.common.horn",
    "com.meituan.android.cipstorage",
    "com.meituan.android.common.babel",
    "com.meituan.android.common.unionid",
  };

  /**
   * Every storage named here is dumped in full by readStorage under a key of the same name.
   */
  private static String[] storageNames = new String[]{
    "mrn_default",
    "rn_default",
    "mrn_update",
    "jsbridge_storage"
  };

  /**
   * Selects the engine whose details collectActiveEngineInfo reports.
   */
  private String engineId;

  /**
   * Created in onTrackingStarted, added to by the Activity start and stop hooks, and serialized as
   * the PageRouter array.
   */
  private List<JSONObject> pageRouterLog;

  public DebugInfoReporter(Context context, @Nullable File file, String engineId) {
    super(context, file);
    this.engineId = engineId;
  }

  @Override
  public String[] getPermissions() {
    // READ_PHONE_STATE is what allows Build.getSerial in collectDeviceInfo on Android O through P.
    return new String[]{Manifest.permission.READ_PHONE_STATE};
  }

  @SuppressLint("MissingPermission")
  @Override
  protected void doReport() {
    // The sections are filled in order. A throw in any collector skips every later section, but
    // the partial root is still written below. putOpt leaves out a key whose value is null, such
    // as AppInfo when there is no app config.
    JSONObject root = new JSONObject();
    try {
      root.putOpt("DeviceInfo", toJson(collectDeviceInfo()));
      root.putOpt("AppInfo", toJson(collectAppInfo()));
      root.putOpt("NetInfo", toJson(collectNetInfo()));
      root.putOpt("PageRouter", new JSONArray(pageRouterLog));
      root.putOpt("MRNEnv", toJson(collectEnvInfo()));
      root.putOpt("BundleList", new JSONArray(collectBundleList()));
      root.putOpt("EngineList", new JSONArray(collectEngineList()));
      root.putOpt("Horn", toJson(collectHornInfo()));
      root.putOpt("ActiveEngineInfo", toJson(collectActiveEngineInfo()));
      root.putOpt("Storage", toJson(collectStorageInfo()));
      root.putOpt("CityInfo", toJson(collectCityInfo()));
      root.putOpt("Dependencies", new JSONArray(collectDependencies()));
    } catch (Throwable r) {
      reportError(r);
    }
    FileUtils.writeFile(resolveFile(), root.toString(), true);
  }

  /**
   * A null receiver reads only the static public fields of Build, such as MODEL or SERIAL.
   */
  private Map<String, Object> collectDeviceInfo() {
    Map<String, Object> res = readFields(Build.class, null);

    res.put("RadioVersion", Build.getRadioVersion());
    res.put("VERSION", readFields(Build.VERSION.class, null));

    try {
      // From Android Q on, ANDROID_ID is stored under Serial. On O through P, Build.getSerial is
      // used only if the phone-state permission is granted. Below O, Serial comes only from the
      // Build field snapshot.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
        // android 10 获取ANDROID_ID.
        String androidId = Settings.System.getString(getContext().getContentResolver(),
          Settings.Secure.ANDROID_ID);
        res.put("Serial", androidId);
      } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && getContext() != null && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
        res.put("Serial", Build.getSerial());
      }
    } catch (Throwable r) {
      reportError(r);
    }

    return res;
  }

  /**
   * Returns null when no AppConfig is registered, so AppInfo is then left out of the report.
   */
  private Map<String, Object> collectAppInfo() {
    AppConfig appConfig = ConfigProvider.getAppConfig();
    if (appConfig == null) {
      return null;
    }

    // Calls every public no-argument method, including those inherited from Object, and strips the
    // get prefix, so getClass is stored as Class.
    Map<String, Object> res = readGetters(AppConfig.class, appConfig, true);

    res.put("AppProviderClass", appConfig.getClass().getCanonicalName());
    res.put("package", getContext() != null ? getContext().getPackageName() : "");
    return res;
  }

  private Map<String, Object> collectNetInfo() {
    Map<String, Object> res = new HashMap<>();
    NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(getContext());
    // A type of NETWORK_WIFI is stored as WIFI.
    res.put("NetworkType", type.toString().replaceFirst("NETWORK_", ""));
    res.put("IP", NetworkUtils.getIpAddress(true));
    res.put("NetworkOperatorName", NetworkUtils.getNetworkOperatorName(getContext()));
    // The SSID is added only on Wi-Fi; other network types have no SSID key.
    if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
      res.put("SSID", NetworkUtils.getWifiSsid(getContext()));
    }

    return res;
  }

  private Map<String, Object> collectEnvInfo() {
    Map<String, Object> res = new HashMap<>();
    res.put("DEBUG", DebugFlags.isDebugMode());
    res.put("APP_DEBUG", DebugFlags.isMrnDevEnabled());
    res.put("APP_ONLINE", DebugFlags.isProdEnabled());
    res.put("updateEnvironment", EngineUtils.getUpdateEnvironment(getContext()));
    return res;
  }

  /**
   * Builds a fresh bridge module on a new ReactApplicationContext just for this query. The
   * returned list holds bundles only if resolve runs before getAllLocalBundles returns.
   */
  private List<Object> collectBundleList() {
    final List<Object> bundles = new LinkedList<>();
    MRNBundleManagerModule manager = new MRNBundleManagerModule(new ReactApplicationContext(getContext()));
    manager.getAllLocalBundles(new Promise() {
      @Override
      public void resolve(@Nullable Object value) {
        // A null result or any rejection leaves the list empty, so BundleList is written as an
        // empty array.
        if (value == null) {
          return;
        }
        List<Object> res = ArrayConverter.toList((ReadableArray) value);
        if (res != null) {
          bundles.addAll(res);
        }
      }

      // Every reject overload does nothing, so failures produce no error report.
      @Override
      public void reject(String code) {

      }

      @Override
      public void reject(String code, String message) {

      }

      @Override
      public void reject(String code, Throwable throwable) {

      }

      @Override
      public void reject(String code, @Nonnull WritableMap userInfo) {

      }

      @Override
      public void reject(String code, String message, @Nonnull WritableMap userInfo) {

      }

      @Override
      public void reject(String code, String message, Throwable throwable) {

      }

      @Override
      public void reject(String code, Throwable throwable, WritableMap userInfo) {

      }

      @Override
      public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {

      }

      @Override
      public void reject(Throwable throwable) {

      }

      @Override
      public void reject(Throwable throwable, WritableMap userInfo) {

      }
    });
    return bundles;
  }

  /**
   * Uses the same resolve-into-list pattern as collectBundleList, with the running engines as the
   * data.
   */
  private List<Object> collectEngineList() {
    final List<Object> engines = new LinkedList<>();
    MRNEngineModule module = new MRNEngineModule(new ReactApplicationContext(getContext()));
    module.getRunningEngines(new Promise() {
      @Override
      public void resolve(@Nullable Object value) {
        if (value == null) {
          return;
        }
        List<Object> res = ArrayConverter.toList((ReadableArray) value);
        if (res != null) {
          engines.addAll(res);
        }
      }

      @Override
      public void reject(String code) {

      }

      @Override
      public void reject(String code, String message) {

      }

      @Override
      public void reject(String code, Throwable throwable) {

      }

      @Override
      public void reject(String code, @Nonnull WritableMap userInfo) {

      }

      @Override
      public void reject(String code, String message, @Nonnull WritableMap userInfo) {

      }

      @Override
      public void reject(String code, String message, Throwable throwable) {

      }

      @Override
      public void reject(String code, Throwable throwable, WritableMap userInfo) {

      }

      @Override
      public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {

      }

      @Override
      public void reject(Throwable throwable) {

      }

      @Override
      public void reject(Throwable throwable, WritableMap userInfo) {

      }
    });
    return engines;
  }

  /**
   * Copies the engine's info map into info only on a non-null resolve; an unknown engineId or a
   * rejection gives an empty map.
   */
  private Map<String, Object> collectActiveEngineInfo() {
    final Map<String, Object> info = new HashMap<>();
    final MRNEngineModule module = new MRNEngineModule(new ReactApplicationContext(getContext()));
    module.getEngineInfoById(engineId, new Promise() {
      @Override
      public void resolve(@Nullable Object value) {
        if (value == null) {
          return;
        }
        Map<String, Object> res = ArrayConverter.toMap((ReadableMap) value);
        if (res != null) {
          info.putAll(res);
        }
      }

      @Override
      public void reject(String code) {

      }

      @Override
      public void reject(String code, String message) {

      }

      @Override
      public void reject(String code, Throwable throwable) {

      }

      @Override
      public void reject(String code, @Nonnull WritableMap userInfo) {

      }

      @Override
      public void reject(String code, String message, @Nonnull WritableMap userInfo) {

      }

      @Override
      public void reject(String code, String message, Throwable throwable) {

      }

      @Override
      public void reject(String code, Throwable throwable, WritableMap userInfo) {

      }

      @Override
      public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {

      }

      @Override
      public void reject(Throwable throwable) {

      }

      @Override
      public void reject(Throwable throwable, WritableMap userInfo) {

      }
    });
    return info;
  }

  private Map<String, Object> collectHornInfo() {
    Map<String, Object> res = new HashMap<>();
    res.put("evaUpdateTimeInterval", HornConfig.INSTANCE.getEvaUpdateTimeInterval());
    res.put("createPrepareBridgeDelay", HornConfig.INSTANCE.getCreatePrepareBridgeDelay());
    return res;
  }

  /**
   * Dumps each named storage. It also reads the static mMemoryCache map by reflection and stores
   * it under knb_memory.
   */
  private Map<String, Object> collectStorageInfo() {
    Map<String, Object> res = new HashMap<>();
    for (String storageName : storageNames) {
      res.put(storageName, readStorage(storageName));
    }

    try {
      // A null receiver in f.get reads a static field; the accessibility flag is reset afterwards.
      Field f = com.dianping.titans.g.i.class.getDeclaredField("mMemoryCache");
      f.setAccessible(true);
      Map mMemoryCache = (HashMap) f.get(null);
      f.setAccessible(false);
      res.put("knb_memory", toJson(mMemoryCache));
    } catch (NoSuchFieldException e) {
      reportError(e);
    } catch (IllegalAccessException e) {
      reportError(e);
    }

    return res;
  }

  /**
   * Returns all entries of one named storage as JSON, or null for an empty name or a failed read.
   */
  private JSONObject readStorage(String storageName) {
    if (TextUtils.isEmpty(storageName)) {
      return null;
    }

    try {
      CIPStorageCenter cip = CIPStorageCenter.instance(getContext(), storageName);
      return toJson(cip.getAll());
    } catch (Throwable r) {
      reportError(r);
    }
    return null;
  }

  /**
   * Looks up the names of the location city and the selected city by id; an id with no matching
   * city is stored as null.
   */
  private Map<String, Object> collectCityInfo() {
    Map<String, Object> res = new HashMap<>();
    CityManager cityManager = CityLocator.getCityManager(getContext());

    // 定位城市
    CityInfo locationCity = cityManager.getCityById(cityManager.getLocationCityId());
    res.put("locationCity", locationCity != null ? locationCity.name : null);

    CityInfo selectCity = cityManager.getCityById(cityManager.getSelectedCityId());
    res.put("selectedCity", selectCity != null ? selectCity.name : null);

    return res;
  }

  /**
   * Adds one entry per package, in array order, so positions in Dependencies match bizPackages.
   */
  private List<Object> collectDependencies() {
    List<Object> configs = new LinkedList<>();
    for (String pkg : bizPackages) {
      configs.add(toJson(readBuildConfig(pkg)));
    }
    return configs;
  }

  /**
   * Appends .BuildConfig to the package name and reads its static public fields; a missing class
   * is reported and returns null.
   */
  private Map<String, Object> readBuildConfig(String packageName){
    try {
      return readFields(Class.forName(packageName + ".BuildConfig"), null);
    } catch (ClassNotFoundException e) {
      reportError(e);
      return null;
    }
  }

  /**
   * A null Activity gives an empty object. Otherwise it records the class name, the action, and
   * the intent data URI. MRN activities also add their component URI, bundle name, component name
   * and launch options when these are present.
   */
  private JSONObject buildActivityInfo(final Activity activity, String name) {
    JSONObject activityInfo = new JSONObject();
    if (activity == null) {
      return activityInfo;
    }

    try {
      activityInfo.putOpt("name", activity.getClass().getCanonicalName());
      activityInfo.putOpt("action", name);

      Intent intent = activity.getIntent();
      if (intent != null) {
        activityInfo.putOpt("uri", intent.getData());
      }

      // Reading the container's component URI needs MRNBaseActivity.
      if (activity instanceof MRNBaseActivity) {
        MRNContainerImpl container = ((MRNBaseActivity) activity).getContainer();
        if (container != null) {
          ComponentInfo info = container.getComponentInfo();
          if (info != null) {
            Uri uri = info.getUri();
            if (uri != null) {
              activityInfo.putOpt("mrnUri", uri.toString());
            }
          }
        }
      }

      // The bundle and component names come from the MRNContainer interface, which is checked
      // separately from MRNBaseActivity.
      if (activity instanceof MRNContainer) {
        MRNContainer c = (MRNContainer) activity;
        activityInfo.put("mrnBundleName", c.getBundleName());
        activityInfo.put("mrnComponentName", c.getComponentName());

        Bundle bundle = c.getLaunchOptions();
        if (bundle != null) {
          activityInfo.put("mrnLaunchOptions", ArrayConverter.fromBundle(bundle));
        }
      }
    } catch (JSONException e) {
      reportError(e);
    }

    return activityInfo;
  }

  /**
   * Keeps null as null, so putOpt and the maps above skip or store null rather than an empty
   * object.
   */
  @Nullable
  private static JSONObject toJson(@Nullable Map map) {
    return map == null ? null : new JSONObject(map);
  }

  /**
   * Every start event adds an entry in arrival order. A start followed by a stop of the same
   * screen gives two entries with actions start and stop.
   */
  @Override
  protected void onActivityStarted(Activity activity) {
    JSONObject activityInfo = buildActivityInfo(activity, "start");
    pageRouterLog.add(activityInfo);
  }

  @Override
  protected void onActivityStopped(Activity activity) {
    JSONObject activityInfo = buildActivityInfo(activity, "stop");
    pageRouterLog.add(activityInfo);
  }

  /**
   * ActivityAwareTask calls this only after callbacks are registered, and it starts the page log
   * empty for this tracking run.
   */
  @Override
  protected void onTrackingStarted() {
    pageRouterLog = new LinkedList<>();
  }

  /**
   * Reads every public field of cls, inherited ones included. Pass null as obj to read static
   * fields. A field that cannot be accessed is printed and left out of the map.
   */
  private static Map<String, Object> readFields(Class<?> cls, Object obj) {
    if (cls == null) {
      return null;
    }

    Map<String, Object> map = new HashMap<>();
    for (Field f : cls.getFields()) {
      try {
        Object res = f.get(obj);
        map.put(f.getName(), res);
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
    return map;
  }

  /**
   * Invokes each public method of cls that takes no parameters on obj and keys the result by
   * method name. A method that throws is printed and skipped.
   */
  private static Map<String, Object> readGetters(Class<?> cls, Object obj, boolean shortName) {
    if (cls == null) {
      return null;
    }

    Map<String, Object> map = new HashMap<>();
    for (Method m : cls.getMethods()) {
      try {
        if (m.getParameterTypes().length > 0) {
          continue;
        }

        Object res = m.invoke(obj);
        String name = m.getName();
        // With shortName set, getVersion becomes Version, while names without the prefix, such as
        // hashCode, are kept unchanged.
        if (shortName && name.startsWith("get")) {
          name = name.substring(3, name.length());
        }
        map.put(name, res);
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      }
    }
    return map;
  }

  /**
   * Turns on lifecycle forwarding so that page start and stop events fill pageRouterLog.
   */
  @Override
  protected boolean isTrackingEnabled() {
    return true;
  }
}
