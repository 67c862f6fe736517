package com.sankuai.titans.protocol.jsbridge;

/**
 * A handler that answers at once with the result {@link #execute} returns.
 */
public abstract class SyncJsHandler extends BaseJsHandler {

    @Override
    protected abstract Object execute(Object param);
}
