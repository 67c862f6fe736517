/*
 * Resets the detection screen after a network-error retry: it dismisses the dialog, clears
 * errorShown, stops the camera preview and restarts detection, reaching the fragment through the
 * FaceFragment2Sub2 callback's outer field.
 */
package com.meituan.android.yoda.fragment.face;

final class FaceFragment2CloseRunnable implements Runnable {
    private final FaceFragment2Sub2 outer;

    private FaceFragment2CloseRunnable(FaceFragment2Sub2 outer) {
        this.outer = outer;
    }

    public static Runnable create(FaceFragment2Sub2 outer) {
        return new FaceFragment2CloseRunnable(outer);
    }

    @Override // java.lang.Runnable
    public void run() {
        outer.outer.dialog.dismiss();
        outer.outer.errorShown = false;
        outer.outer.cameraManager.stopPreview();
        outer.outer.restartDetection();
    }
}
