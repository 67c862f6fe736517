/*
 * Rules a container consults before running bridge calls: whether signatures are checked, whether
 * a method's signature passes, and what a handler is authorized for, reported through Callback.
 */
package com.sankuai.titans.protocol.jsbridge;

import java.util.List;

/**
 * Decides which bridge calls a page may make.
 */
public interface IJsBridgeManager {

    boolean isSignatureCheckEnabled();

    boolean verifySignature(String method, String signature);

    void authorize(AbsJsHandler handler, String authInfo, Callback callback);

    interface Callback {
        void onFinish();

        void onResult(List<String> list);
    }
}
