/*
 * Hides the host's loading view through the UI manager and returns an empty success result.
 * checkParams delegates to validate, which accepts any input, so parameters never cause a
 * rejection.
 */
package com.sankuai.titans.jsbridges.base.uiextensions;

import com.sankuai.titans.protocol.jsbridge.JsResult;
import com.sankuai.titans.protocol.jsbridge.SyncJsHandler;

public class DismissLoadingViewJsHandler extends SyncJsHandler {

    @Override
    protected boolean checkParams(Object aVoid) {
        return validate((Void) aVoid);
    }

    protected boolean validate(Void aVoid) {
        return true;
    }

    protected JsResult<Void> dismissLoading(Void aVoid) {
        getJsHost().getUiManager().dismissLoading();
        return new JsResult.Builder<Void>().build();
    }

    @Override
    protected Object execute(Object ret) {
        return dismissLoading((Void) ret);
    }
}
