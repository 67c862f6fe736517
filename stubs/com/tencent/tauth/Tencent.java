package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the QQ SDK (outside code, not served; the QQ app is a host that does not run here):
 * a share is taken, kept in {@link #shared()}, and reported complete to its listener.
 */
public class Tencent {

    private static final List<Bundle> SHARED = new CopyOnWriteArrayList<>();
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static boolean isSupportShareToQQ(Activity activity) {
        return activity != null;
    }

    public static boolean isSupportPushToQZone(Activity activity) {
        return activity != null;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    private void share(Bundle params, IUiListener listener) {
        if (params == null) {
            if (listener != null) {
                listener.onError(new UiError(-6, "no share content", null));
            }
            return;
        }
        SHARED.add(params);
        if (listener != null) {
            listener.onComplete(null);
        }
    }

    public static List<Bundle> shared() {
        return SHARED;
    }
}
