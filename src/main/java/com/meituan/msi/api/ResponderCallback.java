package com.meituan.msi.api;

import com.meituan.msi.bean.ApiResponder;

/**
 * Answers a custom API's call through its responder. With sendResult false the call succeeds with
 * no data, whatever result the implementation passes; errors carry resultSender when one is given.
 */
public class ResponderCallback<T> implements CustomApiCallback<T> {

    private final ApiResponder responder;
    private final ApiResultSender resultSender;
    private final boolean sendResult;

    public ResponderCallback(ApiResponder responder) {
        this(responder, null, true);
    }

    public ResponderCallback(ApiResponder responder, boolean sendResult) {
        this(responder, null, sendResult);
    }

    public ResponderCallback(ApiResponder responder, ApiResultSender resultSender, boolean sendResult) {
        this.responder = responder;
        this.resultSender = resultSender;
        this.sendResult = sendResult;
    }

    @Override
    public void onSuccess(T result) {
        responder.sendSuccess(sendResult ? result : null);
    }

    @Override
    public void onFail(int errorCode, String errorMessage) {
        if (resultSender != null) {
            responder.sendErrorResult(errorCode, errorMessage, resultSender);
        } else {
            responder.sendError(errorCode, errorMessage);
        }
    }
}
