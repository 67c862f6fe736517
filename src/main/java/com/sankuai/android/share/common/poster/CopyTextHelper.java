/*
 * Copies text to the clipboard once the clipboard component reports it is ready, then passes the
 * copy's success or failure on to a caller-supplied InitCallback. Each ready-callback is
 * registered with ClipboardUtils and also recorded in a static map keyed by Context, so
 * unregisterInitCallbacks can later remove every callback recorded for an activity. The public
 * methods are synchronized on the class, which guards the shared map.
 */
package com.sankuai.android.share.common.poster;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.clipboard.ClipboardUtils;
import com.meituan.android.clipboard.CopyCallback;
import com.sankuai.android.share.helper.ShareLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class CopyTextHelper {

    /**
     * Holds every ready-callback registered for each Context; a list grows by one with each
     * initAndCopyText call and is emptied only by unregisterInitCallbacks.
     */
    private static final HashMap<Context, ArrayList<ClipboardUtils.InitReadyCallback>> callbacksByContext = new HashMap<>();

    /**
     * Both methods are empty defaults, so a subclass overrides only the outcome it needs.
     */
    public abstract static class InitCallback {
        public void onReady() {

        }

        public void onError(int errCode, Exception e) {

        }
    }


    public static synchronized void initAndCopyText(Context context, final String title, final String copyText,
                                                    final String toastText, final InitCallback loadCallback) {
        // The copy is deferred into this callback, so nothing reaches the clipboard until
        // initialization reports ready.
        ClipboardUtils.InitReadyCallback initCallback = new ClipboardUtils.InitReadyCallback() {
            @Override
            public void onInitReady() {
                ShareLogger.log("copyText-剪切板初始化成功");
                CopyCallback callback = new CopyCallback() {
                    @Override
                    public void onSuccess() {
                        loadCallback.onReady();
                    }

                    @Override
                    public void onFail(int i, Exception e) {
                        loadCallback.onError(i, e);
                    }
                };
                ClipboardUtils.copyText(title, copyText, toastText, callback);
            }
        };
        ClipboardUtils.registerInitReadyCallback(context, initCallback);
        // The same instance is recorded here so it can be passed to unregisterInitReadyCallback
        // later.
        registerInitCallback(context, initCallback);
    }

    public static synchronized void unregisterInitCallbacks(Activity activity) {
        // The lookup uses the activity as the key, so only callbacks registered with that same
        // object are removed; an unknown activity does nothing.
        ArrayList<ClipboardUtils.InitReadyCallback> callbacks = callbacksByContext.get(activity);
        if (callbacks != null) {
            for (ClipboardUtils.InitReadyCallback initReadyCallback : callbacks) {
                ShareLogger.log("unregisterInitReadyCallback-注销初始化callback");
                ClipboardUtils.unregisterInitReadyCallback(initReadyCallback);
            }
            callbacks.clear();
            callbacksByContext.remove(activity);
        }
    }

    /**
     * Called only from the synchronized initAndCopyText, so the map is not touched concurrently
     * here.
     */
    private static void registerInitCallback(Context context, ClipboardUtils.InitReadyCallback initCallback) {
        ArrayList<ClipboardUtils.InitReadyCallback> callbacks = callbacksByContext.get(context);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            callbacksByContext.put(context, callbacks);
        }
        callbacks.add(initCallback);
    }
}
