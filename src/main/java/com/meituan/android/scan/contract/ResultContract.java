/*
 * Declares the view callback ResultPresenter uses when scanned text is rejected.
 */
package com.meituan.android.scan.contract;

public interface ResultContract {
  /**
   * 结果处理回调
   * 给ResultPresenter使用
   **/
  interface ResultView {

    /**
     * 结果无效通知
     **/
    void onInvalidResult();
  }

}
