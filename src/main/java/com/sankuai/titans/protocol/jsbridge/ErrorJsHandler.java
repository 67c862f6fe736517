package com.sankuai.titans.protocol.jsbridge;

/**
 * Stands in for a call that cannot run (no such bridge, signature refused): answers the page
 * with its error.
 */
public class ErrorJsHandler extends AbsJsHandler {

    private final JsErrorCode errorCode;

    public ErrorJsHandler(JsErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public JsErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    protected boolean validateArgs(Object args) {
        return true;
    }

    @Override
    protected void runWithArgs(Object args) {
        sendResult(new JsResult.Builder<Void>().setErrorCode(errorCode).build());
    }
}
