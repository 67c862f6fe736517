/*
 * Holds the outcome of an ensure call: an error message, an optional exception and a nullable
 * Callback2 module.
 */
package com.meituan.msc.common.resource;

import android.support.annotation.Nullable;

import com.meituan.msc.modules.manager.Callback2;

public class EnsureResult {
  public String error = null;
  public Exception exception = null;
  @Nullable
  public Callback2 module;

  public EnsureResult(Callback2 module) {
    this.module = module;
  }
}
