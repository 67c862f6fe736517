/*
 * Runnable that calls refresh on the bound FaceDetectionSubFragment2 when run, so a refresh can be
 * queued on a handler instead of being performed immediately.
 */
package com.meituan.android.yoda.fragment.face;

final class FaceFragment2RefreshRunnable implements Runnable {
    private final FaceDetectionSubFragment2 fragment;

    private FaceFragment2RefreshRunnable(FaceDetectionSubFragment2 fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(FaceDetectionSubFragment2 fragment) {
        return new FaceFragment2RefreshRunnable(fragment);
    }

    @Override // java.lang.Runnable
    public void run() {
        fragment.refresh();
    }
}
