package com.meituan.android.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Stand-in for the clipboard library's helper (outside code): puts text on the system clipboard.
 */
public class ClipboardHelper {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void copyText(String text, String label) {
        if (appContext == null) {
            throw new IllegalStateException("ClipboardHelper not initialized");
        }
        ClipboardManager manager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
