/*
 * A lazily created singleton for feature checks: isFeatureOn returns true and isFeatureOff returns
 * false whatever Context is passed, including null.
 */
package com.meituan.msc.jse.modules.flags;

import android.content.Context;

public class ModuleFlags {
  private static ModuleFlags instance = null;


  public static ModuleFlags getInstance() {
    if (instance == null) {
      instance = new ModuleFlags();
    }
    return instance;
  }

  private ModuleFlags() {
  }

  public boolean isFeatureOn(Context context) {
    return true;
  }

  public boolean isFeatureOff(Context context) {
    return false;
  }
}
