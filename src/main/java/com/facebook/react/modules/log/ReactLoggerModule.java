/*
 * Exposes the shared page manager's node counters, and a page render-time report, to JavaScript as
 * the native module named NativeLogger.
 */
package com.facebook.react.modules.log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.log.ReactPageManager;
import com.facebook.react.log.b_2;
import com.facebook.react.log.e;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "NativeLogger")
public class ReactLoggerModule extends ReactContextBaseJavaModule {

  public ReactLoggerModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "NativeLogger";
  }

  /**
   * Each JS call credits one node to whichever page is currently on top of the shared stack.
   */
  @ReactMethod
  public void incJSNodeCreatedCount() {
    ReactPageManager.sharedInstance().incJSNodeCreatedCount();
  }

  @ReactMethod
  public void incNativeNodeCreatedCount() {
    ReactPageManager.sharedInstance().incNativeNodeCreatedCount();
  }

  @ReactMethod
  public void logReactPageRenderCostTime(String pageName, int costTime) {
    // The render-time report is dropped without error when no tracer is available.
    b_2 tracer = e.a().b();
    if (tracer != null) {
      tracer.a(pageName, costTime);
    }
  }
}
