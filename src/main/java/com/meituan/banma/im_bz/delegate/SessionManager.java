package com.meituan.banma.im_bz.delegate;

import com.meituan.banma.base.common.log.Logger2;
import com.sankuai.xm.im.session.SessionId;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the callbacks registered for chat sessions and answers them once the rider's IM login is
 * restored; drops them at logout.
 */
class SessionManager {
    private final Map<SessionId, ImSdkDelegate.SessionCallback> callbacks = new ConcurrentHashMap<>();
    private volatile boolean restored;

    void init() {
        restored = false;
    }

    void registerCallback(SessionId sessionId, ImSdkDelegate.SessionCallback callback) {
        if (sessionId == null || callback == null) {
            return;
        }
        if (restored) {
            callback.onSuccess(sessionId.getIDKey());
        } else {
            callbacks.put(sessionId, callback);
        }
    }

    void restore() {
        restored = true;
        for (Map.Entry<SessionId, ImSdkDelegate.SessionCallback> entry : callbacks.entrySet()) {
            entry.getValue().onSuccess(entry.getKey().getIDKey());
        }
        callbacks.clear();
        Logger2.info("SessionManager", "sessions restored.");
    }

    void release() {
        restored = false;
        for (ImSdkDelegate.SessionCallback callback : callbacks.values()) {
            callback.onError(-1, "user logout");
        }
        callbacks.clear();
    }
}
