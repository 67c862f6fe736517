/*
 * Work queued by the retry button of the upload-failure dialog: it dismisses the dialog, clears
 * errorShown and restarts detection on the fragment reached through FaceFragment2Sub1.
 */
package com.meituan.android.yoda.fragment.face;

final class FaceFragment2Sub1Runnable implements Runnable {
    private final FaceFragment2Sub1 outer;

    private FaceFragment2Sub1Runnable(FaceFragment2Sub1 outer) {
        this.outer = outer;
    }

    public static Runnable create(FaceFragment2Sub1 outer) {
        return new FaceFragment2Sub1Runnable(outer);
    }

    @Override // java.lang.Runnable
    public void run() {
        outer.outer.dialog.dismiss();
        outer.outer.errorShown = false;
        outer.outer.restartDetection();
    }
}
