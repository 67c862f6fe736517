/*
 * Runnable that passes its bound FaceDetectionSubFragment2 to the static reset handler when run,
 * letting the reset be scheduled on a handler rather than performed inline.
 */
package com.meituan.android.yoda.fragment.face;

final class FaceFragment2ResetRunnable implements Runnable {
    private final FaceDetectionSubFragment2 fragment;

    private FaceFragment2ResetRunnable(FaceDetectionSubFragment2 fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(FaceDetectionSubFragment2 fragment) {
        return new FaceFragment2ResetRunnable(fragment);
    }

    @Override // java.lang.Runnable
    public void run() {
        FaceDetectionSubFragment2.reset(fragment);
    }
}
