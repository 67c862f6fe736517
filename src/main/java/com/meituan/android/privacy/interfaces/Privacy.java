package com.meituan.android.privacy.interfaces;

import android.content.Context;

/**
 * Entry of the privacy wrappers: the permission guard, and content-resolver and clipboard access
 * made on behalf of a business token.
 */
public class Privacy {

    private static final IPermissionGuard GUARD = new PermissionGuard();

    public static IPermissionGuard createPermissionGuard() {
        return GUARD;
    }

    public static PrivacyContentResolver createContentResolver(Context context, String token) {
        return new PrivacyContentResolver(context, token);
    }

    public static PrivacyClipboardManager createClipboardManager(Context context, String token) {
        return new PrivacyClipboardManager(context, token);
    }
}
