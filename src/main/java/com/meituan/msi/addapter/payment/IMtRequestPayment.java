/*
 * Entry point for mtRequestPayment. Each call builds a result sender, wraps it with the responder
 * in a ResponderCallback typed to MtRequestPaymentResult, and hands it to the abstract handler
 * that a subclass implements.
 */
package com.meituan.msi.addapter.payment;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.api.CustomApiCallback;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.api.ResponderCallback;
import com.meituan.msi.bean.ApiResponder;

public abstract class IMtRequestPayment implements IMsiCustomApi {

    @MsiApiMethod(name = "mtRequestPayment", request = MtRequestPaymentParam.class)
    public void msiMtRequestPayment(MtRequestPaymentParam param, ApiResponder responder) {
        // A fresh sender is created for every request from the fixed code 20003, and the callback
        // carries it alongside the responder.
        ApiResultSender resultSender = ApiResultSender.create(20003);
        handleMtRequestPayment(responder, param, new ResponderCallback<MtRequestPaymentResult>(responder, resultSender, false));
    }

    public abstract void handleMtRequestPayment(ApiResponder responder, MtRequestPaymentParam param, CustomApiCallback<MtRequestPaymentResult> callback);
}
