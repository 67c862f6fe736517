/*
 * Exposes three JS methods under MRNBoxModule. getTime resolves a promise with a map holding
 * deviceTime. toast only logs its content. sum blocks the JS caller and returns the result
 * directly. canOverrideExistingModule returning true lets this module take the place of one
 * already registered under the same name.
 */
package com.meituan.android.mrn.component.boxview.module;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = MRNBoxModule.MODULE_NAME)
public class MRNBoxModule extends ReactContextBaseJavaModule {

  public static final String MODULE_NAME = "MRNBoxModule";
  private ReactApplicationContext mContext;

  public MRNBoxModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mContext = reactContext;
  }

  @Override
  public boolean canOverrideExistingModule() {
    return true;
  }

  @Override
  public String getName() {
    return MODULE_NAME;
  }

  /**
   * 异步方法，通过promise返回设备时间
   */
  @ReactMethod
  public void getTime(Promise promise) {
    FLog.i(
        "[MRNBoxModule@getTime]",
        "time of getTime() called: " + System.currentTimeMillis()
    );
    WritableMap result = Arguments.createMap();
    result.putDouble("deviceTime", (double) System.currentTimeMillis());
    promise.resolve(result);
  }

  /**
   * 异步方法
   */
  @ReactMethod
  public void toast(String content) {
    FLog.i(
        "[MRNBoxModule@toast]",
        "time of toast() called: " + System.currentTimeMillis() + ", content: " + content
    );
  }

  /**
   * 同步方法
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public double sum(double a, double b) {
    double c = a + b;
    FLog.i(
        "[MRNBoxModule@sum]",
        "c: " + c
    );
    return c;
  }

}
