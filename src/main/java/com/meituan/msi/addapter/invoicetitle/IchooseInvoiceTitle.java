package com.meituan.msi.addapter.invoicetitle;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.api.CustomApiCallback;
import com.meituan.msi.api.ResponderCallback;
import com.meituan.msi.bean.ApiResponder;

public abstract class IchooseInvoiceTitle implements IMsiCustomApi {

    @MsiApiMethod(name = "chooseInvoiceTitle", request = InvoiceTitleParam.class, response = InvoiceTitleResult.class)
    public void msiChooseInvoiceTitle(InvoiceTitleParam param, ApiResponder responder) {
        // The hook gets the responder directly and also wrapped in a ResponderCallback typed to
        // InvoiceTitleResult, matching the declared response class.
        handleChooseInvoiceTitle(responder, param, new ResponderCallback<InvoiceTitleResult>(responder));
    }

    public abstract void handleChooseInvoiceTitle(ApiResponder responder, InvoiceTitleParam param, CustomApiCallback<InvoiceTitleResult> callback);

}
