/*
 * Entry point for openLocation. The annotated method forwards each request to the abstract
 * handleOpenLocation, passing the responder and a ResponderCallback built on that responder, so
 * subclasses supply the actual behaviour.
 */
package com.meituan.msi.addapter.location;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.api.CustomApiCallback;
import com.meituan.msi.api.ResponderCallback;
import com.meituan.msi.bean.ApiResponder;

public abstract class IOpenLocation implements IMsiCustomApi {

    @MsiApiMethod(name = "openLocation", request = OpenLocationParam.class)
    public void msiOpenLocation(OpenLocationParam param, ApiResponder responder) {
        handleOpenLocation(responder, param, new ResponderCallback<>(responder, false));
    }

    public abstract void handleOpenLocation(ApiResponder responder, OpenLocationParam param, CustomApiCallback callback);
}
