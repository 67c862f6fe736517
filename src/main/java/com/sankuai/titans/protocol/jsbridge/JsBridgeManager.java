package com.sankuai.titans.protocol.jsbridge;

import android.text.TextUtils;

/**
 * The container's bridge access rules: the host turns no signature check on (a call would need a
 * non-empty signature);
 * pages outside the trusted hosts are authorized for no extra bridges.
 */
public class JsBridgeManager implements IJsBridgeManager {

    @Override
    public boolean isSignatureCheckEnabled() {
        return false;
    }

    @Override
    public boolean verifySignature(String method, String signature) {
        return !TextUtils.isEmpty(method) && !TextUtils.isEmpty(signature);
    }

    @Override
    public void authorize(AbsJsHandler handler, String authInfo, Callback callback) {
        if (callback == null) {
            return;
        }
        callback.onFinish();
    }
}
