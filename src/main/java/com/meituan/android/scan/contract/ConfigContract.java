/*
 * Declares the scan settings object built from the launching Intent and the listener that receives
 * it once parsing is done.
 */
package com.meituan.android.scan.contract;

import java.util.ArrayList;

public interface ConfigContract {
  interface IntentView {

  }

  interface ConfigListener {
    void onConfigReady(ScanConfig2 config);
  }

  class ScanConfig2 {
    /**
     * startActivity传递的
     **/
    public boolean openAR;
    public int selectedAR;
    public boolean shortcuts;
    //是否开启相册识别功能
    public boolean albumScanEnable;
    public String from;
    /**
     * Taken from the needResult query parameter; IntentPresenter passes -1 as the fallback value.
     */
    public int needResult;
    public boolean scanTypeEnable;
    public ArrayList<String> scanTypes;

    /**
     * scan过程中定义的
     **/
    public boolean arEnabled;
  }

}
