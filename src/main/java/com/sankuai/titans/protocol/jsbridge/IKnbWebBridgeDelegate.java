package com.sankuai.titans.protocol.jsbridge;

import com.sankuai.titans.protocol.webcompat.jshost.JsHost;

/**
 * Supplies the handlers of the KNB registry to the Titans bridge.
 */
public interface IKnbWebBridgeDelegate {

    AbsJsHandler createJsHandler(JsHost jsHost, String method, String callbackId, String args, String jsbType);

    String getApiVersion(String method);
}
