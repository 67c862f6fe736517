/*
 * Declares the mtShare API, taking MTShareParam and returning MTShareResponse, with calls run on
 * the UI thread; IMTShare supplies the default implementation.
 */
package com.meituan.msi.addapter.share;

import android.support.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.callback.ApiCallback;

/**
 * implementation: com.meituan.msi.addapter.share.IMTShare
 */
public interface IShare extends IMsiApi {

    @MsiApiMethod(name = "mtShare", request = MTShareParam.class, response = MTShareResponse.class, isExtendable = true, onUiThread = true, version = "1.0.1")
    void share(@NonNull MTShareParam param, @NonNull ApiCallback callback);

}
