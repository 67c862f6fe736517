/*
 * Answers native KNB bridge calls by overriding callbacks of com.dianping.l.a_2, and KnbManager
 * creates the instance handed to s.a. Each override either replies directly through the callback
 * (city id, user info with device identifier, fingerprint), delegates to a fresh Knb*Handler per
 * call, or reports ERR_NOT_IMPLEMENTED by casting the callback to BaseJsHandler. a(int) and a(int,
 * JSONObject, callback) agree on type codes: only 3 is reported as supported and dispatched to
 * KnbMediaHandler.
 */
package com.meituan.banma.starfire.knb;

import com.dianping.m.g;
import com.dianping.m.h;
import com.dianping.m.i;
import com.dianping.m.j;
import com.dianping.titans.js.c_2;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.common.model.FingerprintModel;
import com.meituan.banma.starfire.jshandler.knb.KnbDeviceInfoHandler;
import com.meituan.banma.starfire.jshandler.knb.KnbFileHandler;
import com.meituan.banma.starfire.jshandler.knb.KnbLifecycleHandler;
import com.meituan.banma.starfire.jshandler.knb.KnbLocationHandler;
import com.meituan.banma.starfire.jshandler.knb.KnbMediaHandler;
import com.meituan.banma.starfire.knb.bean.TTUserInfoExtend;
import com.meituan.banma.starfire.utility.PrefsStore;

import org.json.JSONObject;

/**
 * knb组件注入, 主要用于获取用户信息, 获取uuid, 获取设备信息, 获取图片资源,
 * 选择地址/坐标, 生命周期的监听处理
 */
public class StarfireKnbHandler extends com.dianping.l.a_2 {

  @Override
  public void a(com.dianping.m.a.a_2 scanParam, c_2<Object> callback) {
    ((BaseJsHandler) callback).jsCallbackErrorMsg("ERR_NOT_IMPLEMENTED");
  }

  @Override
  public void a(c_2<g> callback) {
    ((BaseJsHandler) callback).jsCallbackErrorMsg("ERR_NOT_IMPLEMENTED");
  }

  // 获取当前城市信息
  @Override
  public void b(c_2<com.dianping.m.c_2> callback) {
    com.dianping.m.c_2 cityInfo = new com.dianping.m.c_2();
    // Only field d is filled here, and the other city fields keep their defaults.
    cityInfo.d = PrefsStore.getOrgCityId();
    callback.successCallback(cityInfo);
  }

  @Override
  public void c(c_2<j> callback) {
    TTUserInfoExtend jsUserInfoExtend = new TTUserInfoExtend();
    jsUserInfoExtend.userInfo = PrefsStore.getUserInfo();
    // This uuid is the same AppInfo.getDeviceIdentifier value that KnbAppInfoProvider.e returns.
    jsUserInfoExtend.uuid = AppInfo.getDeviceIdentifier();
    callback.successCallback(jsUserInfoExtend);
  }

  @Override
  public void a(com.dianping.m.a.c_2 param, c_2<com.dianping.m.d> callback) {
    com.dianping.m.d fingerprintInfo = new com.dianping.m.d();
    fingerprintInfo.a = FingerprintModel.getInstance().getDeviceFingerprint();
    callback.successCallback(fingerprintInfo);
  }

  @Override
  public void d(c_2<g> callback) {
    new KnbDeviceInfoHandler().handle(callback);
  }

  @Override
  public void a(com.dianping.m.a.e param, c_2<Object> callback) {
    ((BaseJsHandler) callback).jsCallbackErrorMsg("ERR_NOT_IMPLEMENTED");
  }

  // 获取图片
  @Override
  public void a(com.dianping.m.a.f getImagesParam, c_2<h> callback) {
    // Only a request whose a equals 1 goes to KnbFileHandler, while a null parameter or any other
    // value gets ERR_NOT_IMPLEMENTED.
    if (getImagesParam != null && getImagesParam.a == 1) {
      new KnbFileHandler().handle(getImagesParam, callback);
    } else {
      ((BaseJsHandler) callback).jsCallbackErrorMsg("ERR_NOT_IMPLEMENTED");
    }
  }

  // 选择地址/坐标
  @Override
  public void a(com.dianping.m.a.g locateSelectParam, c_2<i> callback) {
    new KnbLocationHandler().handle(locateSelectParam, callback);
  }

  // 页面生命周期监听
  @Override
  public void a(JSONObject config, c_2<com.dianping.titans.js.e> callback) {
    // A new lifecycle handler is made per call with the callback's context, and the destroy
    // listener below detaches it when the page goes away.
    final KnbLifecycleHandler handler = new KnbLifecycleHandler(callback.getContext());
    handler.attach(callback);
    callback.setOnDestroyListener(
        new c_2.b_2() {
          @Override
          public void a() {
            handler.detach();
          }
        });
  }

  @Override
  public void a() {
    super.a();
  }

  @Override
  public void b(JSONObject jsonObject, c_2<h> callback) {
    ((BaseJsHandler) callback).jsCallbackErrorMsg("ERR_NOT_IMPLEMENTED");
    // The error is sent first, and the superclass implementation still runs afterwards.
    super.b(jsonObject, callback);
  }

  @Override
  public void a(int i, JSONObject jsonObject, c_2<com.dianping.titans.js.e> callback) {
    switch (i) {
      case 3:
        new KnbMediaHandler().handle(jsonObject, callback);
        break;
      case 6:
        // Code 6 is accepted but does nothing, matching a(6) returning false, and any other code
        // is ignored as well.
        break;
    }
  }

  @Override
  public boolean a(int i) {
    switch (i) {
      case 3:
        return true;
      case 6:
        return false;
      default:
        return false;
    }
  }
}
