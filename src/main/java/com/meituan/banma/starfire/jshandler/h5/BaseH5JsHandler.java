/*
 * Base for H5 bridge handlers registered under getActionName; createResponse only forwards to
 * buildResponse for subclasses.
 */
package com.meituan.banma.starfire.jshandler.h5;

/**
 * H5 桥处理器：以 getActionName 作为注册到 JsBridgeWebView 的方法名。
 */
public abstract class BaseH5JsHandler extends JsBaseHandler {

    public abstract String getActionName();

    @Override
    public String getHandlerName() {
        return getActionName();
    }

    protected static String createResponse(int code, String msg, Object data) {
        return buildResponse(code, msg, data);
    }
}
