/*
 * Builds a ScanConfig2 from the launching Intent's data URI query parameters and extras, then
 * hands it to the listener. Parsing happens only when the Intent has a data URI; otherwise the
 * field defaults stand. Saved instance state then overrides selectedAR. A final selectedAR of 1
 * both reports page entry and sets arEnabled.
 */
package com.meituan.android.scan.intent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.scan.contract.ConfigContract;
import com.meituan.android.scan.mvp.BasePresenter;
import com.meituan.android.scan.utils.ScanStatistics;
import com.sankuai.common.utils.NumberUtils;

import java.util.ArrayList;

public class IntentPresenter extends BasePresenter<ConfigContract.IntentView> {
  public IntentPresenter(ConfigContract.IntentView view) {
    super(view);
  }

  public void parseIntent(Bundle savedInstanceState, Intent intent, ConfigContract.ConfigListener listener) {
    ConfigContract.ScanConfig2 config = new ConfigContract.ScanConfig2();

    if (intent != null && intent.getData() != null) {
      Uri data = intent.getData();

      //1 表示开启
      String openAR = data.getQueryParameter("openAR");
      if (TextUtils.equals(openAR, "1")) {
        config.openAR = true;
      }

      //1 表示直接进入 AR
      String selectedAR = data.getQueryParameter("selectedAR");
      // Any value other than exactly "1", including a missing parameter, yields 0.
      config.selectedAR = TextUtils.equals(selectedAR, "1") ? 1 : 0;

      //从相册扫码开关 默认开启 "0" 表示关闭
      String albumScanEnable = data.getQueryParameter("albumScanEnable");
      // Album scanning stays on unless the parameter is exactly "0", so a missing parameter
      // enables it.
      config.albumScanEnable = !TextUtils.equals(albumScanEnable, "0");

      config.from = data.getQueryParameter("from");
      config.needResult = NumberUtils.parseInt(data.getQueryParameter("needResult"), -1);

      // scanTypeEnable comes from an Intent extra rather than the query string, yet it is read
      // only when a data URI exists.
      config.scanTypeEnable = intent.getBooleanExtra("scanTypeEnable", false);

      config.shortcuts = data.getBooleanQueryParameter("shortcuts", false);

      if (config.scanTypeEnable) {
        //默认二维码和条形码
        config.scanTypes = new ArrayList<>();
        config.scanTypes.add("qrCode");
        config.scanTypes.add("barCode");

        // A scanType extra replaces the qrCode/barCode defaults entirely rather than adding to
        // them.
        if (intent.hasExtra("scanType")) {
          config.scanTypes = intent.getStringArrayListExtra("scanType");
        }
      }
    }

    if (savedInstanceState != null) {
      //恢复保存的模式
      config.selectedAR = savedInstanceState.getInt("cureent_mode", 0);
    }

    if (config.selectedAR == 1) {
      ScanStatistics.reportPageEnter(getActivity(), config.from);
      config.arEnabled = true;
    }

    if (listener != null) {
      listener.onConfigReady(config);
    }
  }
}
