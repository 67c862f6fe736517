/*
 * Launches a WeChat mini program through the WeChat OpenSDK. Checks run in order: the host's
 * WeChat app id, the param object, the mini program id, then the type range. Each failed check
 * reports 500 with its own error info and returns before anything is sent. If sendReq throws or
 * returns false, both cases map to the same failure.
 */
package com.meituan.msi.api.router;

import android.text.TextUtils;

import com.meituan.msi.MsiContext;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.util.AppInfoUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class OpenWxMiniProgram implements IMsiApi {

  @MsiApiMethod(name = "openWxMiniProgram", request = OpenWxMiniProgramParam.class)
  public void openWxMiniProgram(OpenWxMiniProgramParam param, ApiContext apiContext) {
    // The host app must be configured with a WeChat app id, since the SDK client is created with
    // it.
    String wxAppId = AppInfoUtils.getWxAppId(MsiContext.getContext());
    if (TextUtils.isEmpty(wxAppId)) {
      apiContext.onFail(500, "wxAppId is empty", ApiResultSender.createErrorInfo(20002));
      return;
    }
    if (param == null) {
      apiContext.onFail(500, "params is null", ApiResultSender.createErrorInfo(20003));
      return;
    }

    IWXAPI wxapi = WXAPIFactory.createWXAPI(MsiContext.getContext(), wxAppId);
    if (TextUtils.isEmpty(param.miniProgramId)) {
      apiContext.onFail(500, "no mini program id", ApiResultSender.createErrorInfo(20004));
      return;
    }

    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
    req.userName = param.miniProgramId;
    // Only types 0, 1 and 2 are accepted. For example, type 3 or -1 fails here and no request is
    // sent.
    if (param.type <= 2 && param.type >= 0) {
      req.miniprogramType = param.type;
    } else {
      apiContext.onFail(500, "type setting is out of range ", ApiResultSender.createErrorInfo(20001));
      return;
    }
    req.path = param.path;

    boolean success;
    try {
      // An exception from the SDK is reported like a refused request, so the caller always gets
      // exactly one callback.
      success = wxapi.sendReq(req);
    } catch (Exception e) {
      apiContext.onFail(500, "微信跳转失败", ApiResultSender.createErrorInfo(20005));
      return;
    }
    if (success) {
      apiContext.onSuccess(null);
    } else {
      apiContext.onFail(500, "微信跳转失败", ApiResultSender.createErrorInfo(20005));
    }
  }
}
