/*
 * Delayed task posted by FaceFragment2Sub2.onSuccess when the prompt has no liveness action
 * sequence; when run it reports an Error with code -1 for the captured request code to the host's
 * callback.
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.yoda.retrofit.Error;

final class FaceFragment2ErrorRunnable implements Runnable {
    private final FaceFragment2Sub2 outer;
    private final String requestCode;

    private FaceFragment2ErrorRunnable(FaceFragment2Sub2 outer, String requestCode) {
        this.outer = outer;
        this.requestCode = requestCode;
    }

    public static Runnable create(FaceFragment2Sub2 outer, String requestCode) {
        return new FaceFragment2ErrorRunnable(outer, requestCode);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Nothing is reported when either the host or its callback is null, so the task can still
        // run once the delay ends without those being set.
        if (!(outer.outer.host == null || outer.outer.host.callback == null)) {
            outer.outer.host.callback.onError(requestCode, new Error(-1, "参数错误"));
        }
    }
}
