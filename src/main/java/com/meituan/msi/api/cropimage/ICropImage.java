/*
 * Declares the extendable cropImage call, which reports its result through an ApiCallback instead
 * of an ApiContext.
 */
package com.meituan.msi.api.cropimage;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.callback.ApiCallback;

public interface ICropImage extends IMsiApi {
    @MsiApiMethod(name = "cropImage", request = CropImageParam.class, response = CropImageResponse.class, isExtendable = true)
    void cropImage(CropImageParam param, ApiCallback callback);
}
