/*
 * Turns each emitted response or error into an onSuccess or onFailure callback, broadcasting it
 * through BanmaNetManager first. onNext expects a BaseBanmaResponse, and a code of 0 counts as
 * success. onError maps the exception type to a BanmaNetError that carries an origin, a code and a
 * localized message.
 */
package com.meituan.banma.base.net.engine;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.AppDebugUtil;
import com.meituan.banma.base.net.BanmaNetManager;
import com.meituan.banma.base.net.NetResources;
import com.meituan.banma.base.net.antiReptile.AntiReptileHandler;
import com.meituan.banma.base.net.engine.exception.CodedNetException;
import com.meituan.banma.base.net.engine.exception.NetRequestException;
import com.meituan.banma.base.net.engine.exception.NetSceneException;
import com.meituan.banma.base.net.engine.exception.ResponseErrorException;
import com.meituan.banma.csi.Csi;
import com.sankuai.meituan.retrofit2.exception.ParseException;

import java.io.IOException;

import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber {

  @Override
  public void onNext(Object t) {
    handleResponse((BaseBanmaResponse<T>) t);
  }

  public boolean isSuccess(BaseBanmaResponse<T> response) {
    return response.code == 0;
  }

  public void handleResponse(BaseBanmaResponse<T> response) {
    // A null response is passed on as onError(null), which ends up in the final catch-all branch.
    if (response == null) { // 返回为空，直接 onError
      onError(null);
      return;
    }

    // Success is broadcast before onSuccess runs; a failure first goes through AntiReptileHandler
    // and is broadcast before onFailure runs.
    if (isSuccess(response)) { // 成功回调 onSuccess()
      BanmaNetManager.dispatchResponse(response);
      onSuccess(response.code, response.msg, response.data);
    } else {
      AntiReptileHandler.handleResponse(response);
      BanmaNetError netError = new BanmaNetError(response.code, response.msg);
      BanmaNetManager.dispatchError(netError);
      onFailure(netError); // 失败回调 onFailure()
    }

    // The action is opened after either callback, on success and failure alike.
    if (! TextUtils.isEmpty(response.action)) {
      Csi.open(response.action);
    }
  }

  @Override
  public void onCompleted() {
    Logger.info("BaseSubscriber", "onCompleted");
  }

  @Override
  public void onError(Throwable e) {
    int origin;
    int code;
    String msg;
    // The branches are checked in order, and the first matching type wins.
    if (e instanceof ResponseErrorException) {
      ResponseErrorException responseError = (ResponseErrorException) e;
      origin = 1;
      code = responseError.code;
      msg = responseError.msg;
    } else if (e instanceof NetSceneException) {
      origin = 3;
      code = -9;
      msg = BanmaNetManager.getAppContext().getString(NetResources.NetStringKeys.BASENET_NO_INTERNET_CONNECTION);
    } else if (e instanceof NetRequestException) {
      origin = 8;
      code = 608;
      msg = BanmaNetManager.getAppContext().getString(NetResources.NetStringKeys.BASENET_FREQUENCY_ERROR);
    } else if (e instanceof CodedNetException) {
      origin = 2;
      code = ((CodedNetException) e).code;
      msg = BanmaNetManager.getAppContext().getString(NetResources.NetStringKeys.BASENET_SERVER_PROBLEM, code);
    } else if (e instanceof JsonParseException || e instanceof ParseException) {
      origin = 4;
      code = -7;
      msg = BanmaNetManager.getAppContext().getString(NetResources.NetStringKeys.BASENET_PARSE_ERROR);
    } else {
      // In the catch-all branch IOException gets origin 3 and anything else origin 0; a null e
      // gets origin 0 and code -599, because null is not an Exception.
      if (e instanceof IOException) {
        origin = 3;
      } else {
        origin = 0;
      }
      if (e instanceof Exception) {
        code = BanmaNetError.getExceptionCode((Exception) e);
      } else {
        code = -599;
      }
      msg = BanmaNetManager.getAppContext().getString(NetResources.NetStringKeys.BASENET_GENERIC_ERROR);
      // Debuggable builds rethrow non-IO errors wrapped in RuntimeException, so onFailure is never
      // reached for them there.
      if (AppDebugUtil.isDebuggable(BanmaNetManager.getAppContext()) && origin != 3) {
        throw new RuntimeException(e);
      }
    }
    BanmaNetError netError = new BanmaNetError(origin, code, msg);
    BanmaNetManager.dispatchError(netError);
    onFailure(netError);
    Logger.error("BaseSubscriber", e);
  }

  public abstract void onSuccess(int code, String msg, T data);

  public abstract void onFailure(BanmaNetError netError);
}
