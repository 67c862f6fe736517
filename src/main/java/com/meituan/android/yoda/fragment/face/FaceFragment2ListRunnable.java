/*
 * Defers delivery of a list to FaceDetectionSubFragment2.onListReady, so code holding the list can
 * post this task to a handler and have the list handled later on that handler's thread.
 */
package com.meituan.android.yoda.fragment.face;

import java.util.List;

final class FaceFragment2ListRunnable implements Runnable {
    private final FaceDetectionSubFragment2 fragment;
    /**
     * Held by reference, so changes made to the list before run executes are what the handler
     * receives.
     */
    private final List items;

    private FaceFragment2ListRunnable(FaceDetectionSubFragment2 fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    public static Runnable create(FaceDetectionSubFragment2 fragment, List items) {
        return new FaceFragment2ListRunnable(fragment, items);
    }

    @Override // java.lang.Runnable
    public void run() {
        FaceDetectionSubFragment2.onListReady(fragment, items);
    }
}
