/*
 * A JavaScriptExecutor whose native half is created by initHybrid and passed to the superclass
 * constructor, with an optional name reported by getName.
 */
package com.meituan.msc.jse.jscexecutor;

import com.facebook.jni.HybridData;
import com.meituan.android.soloader.l;
import com.meituan.msc.jse.bridge.JavaScriptExecutor;
import com.meituan.msc.jse.common.annotations.DoNotStrip;

@DoNotStrip
class JSCExecutor extends JavaScriptExecutor {

  static {
    // A static initializer runs once, when the class is first initialized, so it precedes the
    // initHybrid call in either constructor.
    l.b("mscexecutor");
  }

  private String executorName;

  JSCExecutor() {
    super(initHybrid());
  }

  JSCExecutor(String executorName) {
    super(initHybrid());
    this.executorName = executorName;
  }

  @Override
  public String getName() {
    // This is null when the no-argument constructor was used.
    return executorName;
  }

  /**
   * Native方法,在libmscexecutor.so中
   */
  private static native HybridData initHybrid();

}
