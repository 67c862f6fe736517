/*
 * Links the hardware back button between native code and JS. onHardwareBackPress emits a
 * "hardwareBackPress" event to JS with no payload, and JS can call invokeDefaultBackPressHandler
 * to ask for default handling. That request runs one reusable task on the UI thread, which passes
 * the back press to the handler from the engine config module.
 */
package com.meituan.msc.modules.device;

import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.jse.modules.core.DefaultBackPressHandler;
import com.meituan.msc.jse.modules.core.JSDeviceEventEmitter;
import com.meituan.msc.modules.engine.EngineConfigModule;
import com.meituan.msc.modules.manager.MSCMethod;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;

/**
 * Emits the hardware back press event to JS and runs the default back press handler on request.
 */
@ModuleName(name = "DeviceEventManager")
public class DeviceEventManagerModule extends ModuleBase implements BackPressHandler {

  private final Runnable defaultBackPressTask =
      new Runnable() {
        @Override
        public void run() {
          UiThreadUtil.assertOnUiThread();
          // With no engine config module in the runtime, or no default handler from it, the task
          // does nothing.
          if (getRuntime().getModule(EngineConfigModule.class) == null) {
              return;
          }
          DefaultBackPressHandler backPressHandler = getRuntime().getModule(EngineConfigModule.class).getDefaultBackPressHandler();
          if (backPressHandler != null) {
            backPressHandler.onBackPressed();
          }
        }
      };

  @Override
  public void onHardwareBackPress() {
    getRuntime().getJSModule(JSDeviceEventEmitter.class).emit("hardwareBackPress", null);
  }

  @MSCMethod
  public void invokeDefaultBackPressHandler() {
    // The task asserts that it runs on the UI thread, so a call from JS on another thread must be
    // posted there.
    UiThreadUtil.runOnUiThread(defaultBackPressTask);
  }
}
