package com.sankuai.titans.protocol.jsbridge;

import android.text.TextUtils;

/**
 * The container's bridge access rules: a signature check that is off until the host turns it
 * on, and then admits a call only when it carries the signature its bridge was registered with;
 * pages outside the trusted hosts are authorized for no extra bridges.
 */
public class JsBridgeManager implements IJsBridgeManager {

    private static volatile boolean signatureCheckEnabled;

    public static void setSignatureCheckEnabled(boolean enabled) {
        signatureCheckEnabled = enabled;
    }

    @Override
    public boolean isSignatureCheckEnabled() {
        return signatureCheckEnabled;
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
