/*
 * Supplies user, device and app values to the KNB container through s.a_2, and KnbManager.init
 * passes a new instance as the last argument of s.a. Only f, g, e, h and i return data, n returns
 * true, and the remaining methods return null.
 */
package com.meituan.banma.starfire.knb;

import android.annotation.SuppressLint;
import android.os.Build;

import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.sankuai.meituan.android.knb.s;

import java.util.Map;

public class KnbAppInfoProvider implements s.a_2 {
  @Override
  public String f() {
    return String.valueOf(SaveUserInfoHandler.getUserId());
  }

  @SuppressLint("HardwareIds")
  @Override
  public String g() {
    return Build.SERIAL;
  }

  @Override
  public String e() {
    return AppInfo.getDeviceIdentifier();
  }

  @Override
  public String a() {
    return null;
  }

  @Override
  public String b() {
    return null;
  }

  @Override
  public String c() {
    return null;
  }

  @Override
  public String d() {
    return null;
  }

  @Override
  public String h() {
    return "starfire://host.example/web";
  }

  @Override
  public String i() {
    // This is the same string KnbManager passes to s.a as the KNB appName and to
    // UserAgentHelper.initialize, so changing only one copy would make them differ.
    return "10w20";
  }

  @Override
  public Map<String, String> j() {
    return null;
  }

  @Override
  public String k() {
    return null;
  }

  @Override
  public String l() {
    return null;
  }

  @Override
  public String m() {
    return null;
  }

  @Override
  public boolean n() {
    return true;
  }

  @Override
  public String o() {
    return null;
  }
}
