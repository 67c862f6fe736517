/*
 * Carries a parameter map, a command string and an image file from when it is created, and passes
 * them with the fragment to the static FaceDetectionSubFragment2.onTimeout when run.
 */
package com.meituan.android.yoda.fragment.face;

import java.io.File;
import java.util.HashMap;

final class FaceFragment2TimeoutRunnable implements Runnable {
    private final FaceDetectionSubFragment2 fragment;
    /**
     * The map and file are held by reference, so changes made to the map before the task runs are
     * visible to onTimeout.
     */
    private final HashMap params;
    private final String command;
    private final File imageFile;

    private FaceFragment2TimeoutRunnable(FaceDetectionSubFragment2 fragment, HashMap params, String command, File imageFile) {
        this.fragment = fragment;
        this.params = params;
        this.command = command;
        this.imageFile = imageFile;
    }

    public static Runnable create(FaceDetectionSubFragment2 fragment, HashMap params, String command, File imageFile) {
        return new FaceFragment2TimeoutRunnable(fragment, params, command, imageFile);
    }

    @Override // java.lang.Runnable
    public void run() {
        FaceDetectionSubFragment2.onTimeout(fragment, params, command, imageFile);
    }
}
