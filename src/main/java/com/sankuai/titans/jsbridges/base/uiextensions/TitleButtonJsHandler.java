/*
 * Sets one title-bar button from a bridge call. A subclass picks the button, and onExecute reads
 * the call's JSON arguments straight into an ElementStyle and hands it to that button. The
 * button's callback then answers the page, and a missing button fails the call with -5.
 */
package com.sankuai.titans.jsbridges.base.uiextensions;

import com.sankuai.titans.protocol.jsbridge.BaseJsHandler;
import com.sankuai.titans.protocol.jsbridge.JsErrorCode;
import com.sankuai.titans.protocol.jsbridge.JsResult;
import com.sankuai.titans.protocol.utils.GsonHolder;
import com.sankuai.titans.protocol.webcompat.elements.ElementCallback;
import com.sankuai.titans.protocol.webcompat.elements.ElementStyle;
import com.sankuai.titans.protocol.webcompat.elements.ElementWidget;

/**
 * Sets one title-bar button (chosen by {@link #getTitleButton}) from the call's arguments.
 */
public abstract class TitleButtonJsHandler extends BaseJsHandler {

    /**
     * Returns the button to style, or null when the container has none; null makes the call fail
     * with a context error.
     */
    public abstract ElementWidget getTitleButton();

    @Override
    protected void onExecute(Object param) {
        ElementWidget button = getTitleButton();
        if (button == null) {
            sendResult(new JsResult.Builder<Void>().setError(JsErrorCode.Error_5_ContextError.getCode(), "no title button").build());
            return;
        }
        // Reads params, which runWithArgs set from the parsed arguments (an empty object when they
        // are absent), rather than the param argument, which stays null when no nested Param class
        // is declared.
        ElementStyle style = GsonHolder.getGson().fromJson(params.toString(), ElementStyle.class);
        button.setElement(style, new ElementCallback() {
            @Override
            public void onComplete() {
                sendResult(new JsResult.Builder<Void>().build());
            }

            @Override
            public void onError(int code, String msg) {
                sendResult(new JsResult.Builder<Void>().setError(code, msg).build());
            }
        });
    }
}
