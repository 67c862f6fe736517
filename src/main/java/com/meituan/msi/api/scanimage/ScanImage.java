/*
 * Decodes a barcode or QR code from a local image. The image URL is first mapped to a real file
 * path and validated. The path must be non-empty and name an existing non-directory file whose
 * header decodes to positive dimensions. Each validation failure reports its own error and stops.
 * After that, ScanImageUtil scans the file and calls back; a non-empty result becomes a
 * single-item response, and anything else fails.
 */
package com.meituan.msi.api.scanimage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.edfu.mbar.util.MbarResult;
import com.meituan.android.edfu.mbar.util.ScanImageUtil;
import com.meituan.msi.callback.ApiCallback;
import com.meituan.msi.MsiContext;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ApiResultSender;

import java.io.File;
import java.util.Collections;

public final class ScanImage implements IMsiScanImage {
  @Override
  @MsiApiDefaultImpl
  public void scanCodeWithImage(@NonNull ScanImageParams params, @NonNull final ApiCallback callback) {
    // The MSI context maps the request's image URL to a file path on the device, which may be
    // empty if it can't be mapped.
    final String imagePath = callback.getMsiContext().getRealPath(params.imageUrl);
    if (!checkImagePath(imagePath, callback)) {
      return;
    }
    final ScanImageUtil.ScanCallback callback2 = new ScanImageUtil.ScanCallback() {
      @Override
      public void onResult(MbarResult result) {
        // A result object with an empty text counts as a failure, the same as no result.
        if (result != null && !TextUtils.isEmpty(result.getResult())) {
          callback.onSuccess(buildResponse(result));
        } else {
          callback.onFail("scan image fail", ApiResultSender.createErrorInfo(20001));
        }
      }
    };
    final Context context = MsiContext.getContext();
    ScanImageUtil.scanImage(imagePath, callback2, context);
  }

  private boolean checkImagePath(String imagePath, final ApiCallback callback) {
    if (TextUtils.isEmpty(imagePath)) {
      callback.onFail("real image path is empty", ApiResultSender.createError(10001));
      return false;
    }
    final File imageFile = new File(imagePath);
    if (!imageFile.exists() || imageFile.isDirectory()) {
      callback.onFail("imagePath is invalid", ApiResultSender.createError(10002));
      return false;
    }
    final BitmapFactory.Options options = new BitmapFactory.Options();
    // Only the image header is read, so no pixel memory is allocated. The check costs little even
    // for large files.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(imagePath, options);
    // outWidth and outHeight stay non-positive when the file isn't a decodable image.
    if (options.outWidth <= 0 || options.outHeight <= 0) {
      callback.onFail("image file is invalid", ApiResultSender.createError(10003));
      return false;
    }
    return true;
  }

  @NonNull
  private ScanImageResponse buildResponse(@NonNull MbarResult mbarResult) {
    final ScanImageResponse.Item item = new ScanImageResponse.Item();
    item.result = mbarResult.getResult();
    item.scanType = mbarResult.getScanType();

    final ScanImageResponse response = new ScanImageResponse();
    // The response always wraps exactly one item in an immutable list.
    response.result = Collections.singletonList(item);
    return response;
  }
}
