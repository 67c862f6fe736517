package com.meituan.android.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the clipboard library (outside code): ready as soon as a context is given;
 * copyText puts the text on the system clipboard.
 */
public class ClipboardUtils {

    private static Context appContext;
    private static final List<InitReadyCallback> CALLBACKS = new ArrayList<>();

    public interface InitReadyCallback {
        void onInitReady();
    }

    public static synchronized void registerInitReadyCallback(Context context, InitReadyCallback callback) {
        appContext = context.getApplicationContext();
        CALLBACKS.add(callback);
        callback.onInitReady();
    }

    public static synchronized void unregisterInitReadyCallback(InitReadyCallback callback) {
        CALLBACKS.remove(callback);
    }

    public static void copyText(String label, String text, String privacyToken, CopyCallback callback) {
        if (appContext == null) {
            callback.onFail(-1, new IllegalStateException("clipboard not initialized"));
            return;
        }
        try {
            ClipboardManager manager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText(label, text));
            callback.onSuccess();
        } catch (Exception e) {
            callback.onFail(-2, e);
        }
    }
}
