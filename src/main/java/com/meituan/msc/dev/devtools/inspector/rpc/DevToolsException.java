package com.meituan.msc.dev.devtools.inspector.rpc;

/**
 * A domain method that cannot do what the DevTools client asked; the client gets an internal error
 * with the message.
 */
public class DevToolsException extends JsonRpcException {

    public DevToolsException(String message) {
        super(new JsonRpcError(JsonRpcError.INTERNAL_ERROR, message, null));
    }
}
