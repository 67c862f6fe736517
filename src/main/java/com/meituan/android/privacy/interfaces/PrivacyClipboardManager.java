/*
 * Wraps the system clipboard for a business token. Each call passes straight to the system
 * service. If the context yields no clipboard service, reads report no clip and writes do nothing.
 */
package com.meituan.android.privacy.interfaces;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * The app's access to the clipboard on behalf of a business token.
 */
public class PrivacyClipboardManager {

    private final ClipboardManager manager;
    private final String token;

    PrivacyClipboardManager(Context context, String token) {
        this.manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        this.token = token;
    }

    public boolean hasPrimaryClip() {
        return manager != null && manager.hasPrimaryClip();
    }

    public ClipData getPrimaryClip() {
        return manager == null ? null : manager.getPrimaryClip();
    }

    public void setPrimaryClip(ClipData clip) {
        if (manager != null) {
            manager.setPrimaryClip(clip);
        }
    }
}
