/*
 * Sets up the video player library once per process with the app key and a provider object. The
 * static initialized flag turns later calls, such as the one in each ImInitializer.init, into a
 * logged return.
 */
package com.meituan.banma.starfire.im;

import android.content.Context;

import com.meituan.banma.nativecore.NativeAppContext;
import com.meituan.banma.nativecore.NativeLogger;
import com.meituan.banma.nativecore.NativeUserInfo;
import com.sankuai.meituan.mtlive.core.f;
import com.sankuai.meituan.mtlive.core.j;
import com.sankuai.meituan.mtlive.core.k;

public class VodPlayerInitializer {
  private static boolean initialized = false;

  public static void init(Context context) {
    if (initialized) {
      NativeLogger.log(VodPlayerInitializer.class.getSimpleName(), "已初始化");
      return;
    }
    k.a().a(NativeAppContext.getContext(),
        new j.a_2().a(NativeAppContext.getAppKey())
            .a(new f() {
              // The provider reads device id, platform id and session key when each method is
              // called rather than capturing them now; its second method returns null.
              @Override public String a() {
                return NativeAppContext.getDeviceId();
              }
              @Override public String b() {
                return null;
              }
              @Override public int c() {
                return NativeAppContext.getPlatformId();
              }
              @Override public String d() {
                return NativeUserInfo.getSessionKey();
              }
            }).a());
    // Set only after the setup call returns, so an exception from setup leaves the flag false and
    // the next init tries again.
    initialized = true;
  }
}
