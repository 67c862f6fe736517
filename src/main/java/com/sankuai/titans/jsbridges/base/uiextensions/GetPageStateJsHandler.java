/*
 * Reports the page's "appear" and "foreground" flags from the host's PageState. Any throwable
 * while reading them, such as a null state, becomes the system-API error code instead of a result
 * with data.
 */
package com.sankuai.titans.jsbridges.base.uiextensions;

import com.sankuai.titans.protocol.bean.PageState;
import com.sankuai.titans.protocol.jsbridge.BaseJsHandler;
import com.sankuai.titans.protocol.jsbridge.JsErrorCode;
import com.sankuai.titans.protocol.jsbridge.JsResult;

public class GetPageStateJsHandler extends BaseJsHandler {

    @Override
    protected void onExecute(Object aVoid) {
        try {
            PageState pageState = getJsHost().getPageState();
            sendResult(new JsResult.Builder<String>().put("appear", pageState.appear).put("foreground", pageState.foreground).build());
        } catch (Throwable th) {
            sendResult(new JsResult.Builder<String>().setErrorCode(JsErrorCode.Error_8_SystemApiError).build());
        }
    }
}
