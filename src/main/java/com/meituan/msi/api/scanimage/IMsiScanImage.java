/*
 * Declares the extendable "scanCodeWithImage" bridge method, which decodes a code from an image
 * given in ScanImageParams and answers through a non-null callback.
 */
package com.meituan.msi.api.scanimage;

import android.support.annotation.NonNull;

import com.meituan.msi.callback.ApiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;

public interface IMsiScanImage extends IMsiApi {
  @MsiApiMethod(name = "scanCodeWithImage", response = ScanImageResponse.class,
      request = ScanImageParams.class,
      isExtendable = true)
  void scanCodeWithImage(@NonNull ScanImageParams params, @NonNull ApiCallback callback);
}
