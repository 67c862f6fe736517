/*
 * Runnable wrapper that invokes the static FaceDetectionSubFragment2.startPreview for its bound
 * fragment when run, so the preview start can be posted to a handler or delayed.
 */
package com.meituan.android.yoda.fragment.face;

final class FaceFragment2PreviewRunnable implements Runnable {
    private final FaceDetectionSubFragment2 fragment;

    private FaceFragment2PreviewRunnable(FaceDetectionSubFragment2 fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(FaceDetectionSubFragment2 fragment) {
        return new FaceFragment2PreviewRunnable(fragment);
    }

    @Override // java.lang.Runnable
    public void run() {
        FaceDetectionSubFragment2.startPreview(fragment);
    }
}
