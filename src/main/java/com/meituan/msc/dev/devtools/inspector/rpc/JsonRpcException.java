/*
 * Carries a JsonRpcError up to the code that answers the request, and getErrorObject hands that
 * error over as the reply's error object.
 */
package com.meituan.msc.dev.devtools.inspector.rpc;

import com.meituan.msc.dev.devtools.inspector.InspectorException;

/**
 * A DevTools request that is answered with a JSON-RPC error.
 */
public class JsonRpcException extends InspectorException {

    private final JsonRpcError error;

    public JsonRpcException(JsonRpcError error) {
        // The message reads "code: message"; for example, DevToolsException("no such node") gives
        // "-32603: no such node".
        super(error.code + ": " + error.message);
        this.error = error;
    }

    public JsonRpcError getError() {
        return error;
    }

    @Override
    public Object getErrorObject() {
        return error;
    }
}
