/*
 * Declares the extendable API for toasts and loading indicators, with a show and hide pair for
 * each. Every method runs on the serialized thread and reports through ApiCallback, and the hide
 * methods take no request object.
 */
package com.meituan.msi.api.toast;

import com.meituan.msi.callback.ApiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;

public interface IToastApi extends IMsiApi {

    @MsiApiMethod(name = "showToast", request = ToastApiParam.class, onSerializedThread = true, isExtendable = true)
    void showToast(ToastApiParam param, ApiCallback callback);

    @MsiApiMethod(name = "hideToast", onSerializedThread = true, isExtendable = true)
    void hideToast(ApiCallback callback);

    @MsiApiMethod(name = "showLoading", request = LoadingApiParam.class, onSerializedThread = true, isExtendable = true)
    void showLoading(LoadingApiParam param, ApiCallback callback);

    @MsiApiMethod(name = "hideLoading", onSerializedThread = true, isExtendable = true)
    void hideLoading(ApiCallback callback);

}
