/*
 * Decides what to do with decoded text: return it to the calling activity, open a payment page, or
 * report it invalid. handleResult trims the text. If the text's scheme is one of five listed
 * schemes (case-insensitive), or sourceType is 1, it packs the text and barcode format into a
 * RESULT_OK Intent and finishes the activity, unless isFromTaobao. Otherwise, text that
 * ResultParser parses goes to openPayPage. Anything else, including empty text, triggers
 * onInvalidResult on the main thread.
 */
package com.meituan.android.scan.decode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.edfu.mbar.util.l;
import com.meituan.android.scan.contract.ResultContract;
import com.meituan.android.scan.mvp.BasePresenter;
import com.meituan.android.scan.utils.LogUtils;
import com.meituan.android.scan.utils.ResultParser;
import com.meituan.android.scan.utils.ScanUtils;

import java.util.ArrayList;
import java.util.List;

public class ResultPresenter extends BasePresenter<ResultContract.ResultView> {

  public ResultPresenter(ResultContract.ResultView view) {
    super(view);
  }

  /**
   * 处理扫码结果
   *
   * @param sourceType   来源类型，为1时不校验scheme直接回传结果
   * @param isFromTaobao 为true时不回传扫码结果
   * @param result       扫码识别结果
   */
  public void handleResult(int sourceType, boolean isFromTaobao, l result) {
    if (result == null) {
      return;
    }

    //Analyze and process characters
    String resultCode = result.b().trim();
    List<String> schemes = new ArrayList<>();
    schemes.add("http");
    schemes.add("https");
    schemes.add("imeituan");
    schemes.add("meituanpayment");
    schemes.add("mbc-preview");
    if (!TextUtils.isEmpty(resultCode)) {
      Uri resultUri = Uri.parse(resultCode);
      boolean isNeedUrl = schemes.contains(resultUri.getScheme() != null ? resultUri.getScheme().toLowerCase() : resultUri.getScheme());
      if (isNeedUrl || sourceType == 1) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // result_type is always set to an empty string on this path.
        bundle.putString("result_type", "");
        bundle.putString("result_url", resultCode);
        // The format's enum name is stored, or "NONE" when the result carries no format.
        if (result.c() != null) {
          bundle.putString("barcode_format", result.c().name());
        } else {
          bundle.putString("barcode_format", "NONE");
        }
        intent.putExtras(bundle);

        // When isFromTaobao is true, nothing is set as the result and the activity stays open.
        boolean isNeedResult = isFromTaobao;

        if (!isNeedResult && getActivity() != null && !getActivity().isFinishing()) {
          getActivity().setResult(Activity.RESULT_OK, intent);
          Statistics.getChannel("group")
              .writePageDisappear(AppUtil.generatePageInfoKey(this), "", null);
          getActivity().finish();
          LogUtils.logWarnPair("scan_handle_result", "ar activity handle result");
        }
      } else {
        if (ResultParser.getInstance().parseResults(resultCode) != null) {
          openPayPage(resultCode);
        } else {
          notifyInvalidResult();
        }
      }
    } else {
      notifyInvalidResult();
    }
  }

  /**
   * 跳转支付页
   *
   * @param token 支付串
   */
  public void openPayPage(String token) {
    if (!TextUtils.isEmpty(token)) {
      Uri uri = Uri.parse("https://pay.example/pay/pay")
          .buildUpon()
          .appendQueryParameter("qrcode", Uri.encode(token))
          .build();
      // The whole built URI string goes through Uri.encode once more before ScanUtils.openUrl
      // receives it.
      ScanUtils.openUrl(getActivity(), Uri.encode(uri.toString()));
      // The scanning activity is finished after the page is requested, provided it is still alive.
      if (getActivity() != null && !getActivity().isFinishing()) {
        getActivity().finish();
      }
    }
  }

  private void notifyInvalidResult() {
    if (getView() != null) {
      runOnMain(new Runnable() {
        @Override
        public void run() {
          getView().onInvalidResult();
        }
      });
    }
  }

}
