/*
 * Retry-button action for the retryable error dialog built in FaceFragment2Sub2.onFailure: it sets
 * errorShown to true and restarts detection, without dismissing the dialog in this method.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

final class FaceFragment2Sub2RestartClickListener implements View.OnClickListener {
    private final FaceFragment2Sub2 fragment;

    private FaceFragment2Sub2RestartClickListener(FaceFragment2Sub2 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FaceFragment2Sub2 fragment) {
        return new FaceFragment2Sub2RestartClickListener(fragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        fragment.outer.errorShown = true;
        fragment.outer.restartDetection();
    }
}
