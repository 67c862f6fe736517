/*
 * Quit-button action for the non-retryable error dialog built in FaceFragment2Sub2.onFailure: it
 * closes the dialog, runs the fragment's quitAction and then reports the captured request code and
 * Error to the host callback.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

import com.meituan.android.yoda.retrofit.Error;

final class FaceFragment2NetErrorClickListener implements View.OnClickListener {
    private final FaceFragment2Sub2 fragment;
    /**
     * Holds the request code that onFailure passes in as the second argument of create.
     */
    private final String text;
    private final Error error;

    private FaceFragment2NetErrorClickListener(FaceFragment2Sub2 fragment, String text, Error error) {
        this.fragment = fragment;
        this.text = text;
        this.error = error;
    }

    public static View.OnClickListener create(FaceFragment2Sub2 fragment, String text, Error error) {
        return new FaceFragment2NetErrorClickListener(fragment, text, error);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        fragment.outer.dialog.dismiss();
        fragment.outer.errorShown = false;
        fragment.outer.doAction(fragment.outer.quitAction);
        // The error is reported only when both the host and its callback exist; the dismiss and
        // quit action above run either way.
        if (!(fragment.outer.host == null || fragment.outer.host.callback == null)) {
            fragment.outer.host.callback.onError(text, error);
        }
    }
}
