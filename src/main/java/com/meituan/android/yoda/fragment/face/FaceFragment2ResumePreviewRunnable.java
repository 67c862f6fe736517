/*
 * Task that FaceFragment2Sub2.onSuccess posts 200 ms after a successful prompt response; it starts
 * the camera preview and records the start time in previewStartTime.
 */
package com.meituan.android.yoda.fragment.face;

final class FaceFragment2ResumePreviewRunnable implements Runnable {
    private final FaceFragment2Sub2 outer;

    private FaceFragment2ResumePreviewRunnable(FaceFragment2Sub2 outer) {
        this.outer = outer;
    }

    public static Runnable create(FaceFragment2Sub2 outer) {
        return new FaceFragment2ResumePreviewRunnable(outer);
    }

    @Override // java.lang.Runnable
    public void run() {
        // A failing startPreview is only logged, and previewStartTime is still stamped afterwards.
        try {
            outer.outer.cameraManager.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        outer.outer.previewStartTime = System.currentTimeMillis();
    }
}
