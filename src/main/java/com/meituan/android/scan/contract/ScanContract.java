/*
 * View callbacks DecodePresenter fires over a decode's lifecycle, plus the listener that receives
 * only a non-empty decoded result.
 */
package com.meituan.android.scan.contract;

import com.meituan.android.edfu.mbar.util.l;

public interface ScanContract {

  interface ScanView {
    void onDecodeStart();

    void onDecodeStop();

    void onNoResult();

    void onTimeout();

    void onResultFound();
  }

  interface ResultListener {
    void onDecoded(l result);
  }
}
