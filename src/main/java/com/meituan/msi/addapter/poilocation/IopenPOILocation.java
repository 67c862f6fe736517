/*
 * Entry point for openPOILocation. The annotated method forwards each OpenPOILocationParam, with
 * its responder and a ResponderCallback built on that responder, to the abstract
 * handleOpenPOILocation, which subclasses implement.
 */
package com.meituan.msi.addapter.poilocation;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.api.CustomApiCallback;
import com.meituan.msi.api.ResponderCallback;
import com.meituan.msi.bean.ApiResponder;

public abstract class IopenPOILocation implements IMsiCustomApi {

    @MsiApiMethod(name = "openPOILocation", request = OpenPOILocationParam.class)
    public void msiOpenPOILocation(OpenPOILocationParam param, ApiResponder responder) {
        handleOpenPOILocation(responder, param, new ResponderCallback<>(responder, false));
    }

    public abstract void handleOpenPOILocation(ApiResponder responder, OpenPOILocationParam param, CustomApiCallback callback);
}
