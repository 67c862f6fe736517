/*
 * Always answers with error 404 and the message "不再支持" (no longer supported), making no title bar
 * change whatever the params are.
 */
package com.sankuai.titans.jsbridges.base.uiextensions;

import com.sankuai.titans.protocol.jsbridge.BaseJsHandler;
import com.sankuai.titans.protocol.jsbridge.JsResult;

public class ResetTitleBarJsHandler extends BaseJsHandler {

    protected void reportUnsupported(Void aVoid) {
        this.sendResult(new JsResult.Builder<Void>().setError(404, "不再支持").build());
    }

    @Override
    protected void onExecute(Object aVoid) {
        reportUnsupported((Void) aVoid);
    }
}
