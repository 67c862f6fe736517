/*
 * Abstract base for arrays whose data lives on the native side: HybridData links each instance to
 * its native peer, and toString is native.
 */
package com.meituan.msc.jse.bridge;

import com.facebook.jni.HybridData;
import com.meituan.msc.jse.common.annotations.DoNotStrip;

@DoNotStrip
public abstract class NativeArray implements NativeArrayInterface {

  @DoNotStrip @SuppressWarnings("unused")
  private HybridData mHybridData;

  static {
    ReactBridge.staticInit();
  }

  protected NativeArray(HybridData hybridData) {
    mHybridData = hybridData;
  }

  @Override
  public native String toString();
}
