package com.meituan.banma.im_bz.delegate;

import android.text.TextUtils;

import com.meituan.banma.base.common.log.Logger;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.IMMessage;
import com.sankuai.xm.im.session.SessionId;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the callbacks registered for chat sessions and answers them, with the extension of the
 * session's last message, once the rider's IM login is restored; drops them at logout.
 */
class SessionManager {
    private final Map<SessionId, ImSdkDelegate.SessionCallback> callbacks = new ConcurrentHashMap<>();
    private final List<Map.Entry<SessionId, ImSdkDelegate.SessionCallback>> earlierCallbacks = new ArrayList<>();
    private volatile boolean restored;

    void init() {
        restored = false;
    }

    synchronized void registerCallback(SessionId sessionId, ImSdkDelegate.SessionCallback callback) {
        if (sessionId == null || callback == null) {
            return;
        }
        if (restored) {
            answer(sessionId, callback);
        } else {
            ImSdkDelegate.SessionCallback previous = callbacks.put(sessionId, callback);
            if (previous != null) {
                earlierCallbacks.add(new AbstractMap.SimpleImmutableEntry<>(sessionId, previous));
            }
        }
    }

    synchronized void restore() {
        restored = true;
        for (Map.Entry<SessionId, ImSdkDelegate.SessionCallback> entry : callbacks.entrySet()) {
            answer(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<SessionId, ImSdkDelegate.SessionCallback> entry : earlierCallbacks) {
            answer(entry.getKey(), entry.getValue());
        }
        callbacks.clear();
        earlierCallbacks.clear();
        Logger.info("SessionManager", "sessions restored.");
    }

    /** A session without a last message carrying an extension is an error. */
    private static void answer(SessionId sessionId, ImSdkDelegate.SessionCallback callback) {
        IMClient.getInstance().getSession(sessionId, session -> {
            IMMessage last = session == null ? null : session.getLastMessage();
            String extension = last == null ? null : last.getExtension();
            if (TextUtils.isEmpty(extension)) {
                callback.onError(-1, "no message extension in session " + sessionId.getIDKey());
            } else {
                callback.onSuccess(extension);
            }
        });
    }

    synchronized void release() {
        restored = false;
        for (ImSdkDelegate.SessionCallback callback : callbacks.values()) {
            callback.onError(-1, "user logout");
        }
        for (Map.Entry<SessionId, ImSdkDelegate.SessionCallback> entry : earlierCallbacks) {
            entry.getValue().onError(-1, "user logout");
        }
        callbacks.clear();
        earlierCallbacks.clear();
    }
}
