/*
 * Entry point for openPaymentCommissionContract. The annotated method passes each request, its
 * responder and a ResponderCallback wrapping that responder to the abstract handler, so subclasses
 * implement the contract flow while the annotation registers the API name.
 */
package com.meituan.msi.addapter.payment;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.api.CustomApiCallback;
import com.meituan.msi.api.ResponderCallback;
import com.meituan.msi.bean.ApiResponder;

public abstract class IopenPaymentCommissionContract implements IMsiCustomApi {

    @MsiApiMethod(name = "openPaymentCommissionContract", request = OpenPaymentCommissionContractParam.class)
    public void msiOpenPaymentCommissionContract(OpenPaymentCommissionContractParam param, ApiResponder responder) {
        handleOpenPaymentCommissionContract(responder, param, new ResponderCallback<>(responder, false));
    }

    public abstract void handleOpenPaymentCommissionContract(ApiResponder responder, OpenPaymentCommissionContractParam param, CustomApiCallback callback);

}
