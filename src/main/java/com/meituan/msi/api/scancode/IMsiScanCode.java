/*
 * Declares the extendable "scanCode" bridge method, which takes scan parameters and returns a scan
 * response through the callback.
 */
package com.meituan.msi.api.scancode;

import com.meituan.msi.callback.ApiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;

public interface IMsiScanCode extends IMsiApi {
  @MsiApiMethod(name = "scanCode", response = ScanCodeApiResponse.class,
      request = ScanCodeApiParam.class,
      isExtendable = true)
  void mtScan(ScanCodeApiParam params, ApiCallback callback);
}
