package com.meituan.banma.base.common.model;

/**
 * Base of the presenters that run backend requests: {@link #sendRequest} starts the request with
 * the given id through {@link #doRequest} (or a subclass sends it itself by overriding
 * sendRequest), and the request's callback calls {@link #finishRequest} when it is done.
 */
public abstract class BasePresenter {

    protected void sendRequest(long requestId) {
        doRequest(requestId);
    }

    protected void doRequest(long requestId) {
    }

    protected void finishRequest() {
    }
}
