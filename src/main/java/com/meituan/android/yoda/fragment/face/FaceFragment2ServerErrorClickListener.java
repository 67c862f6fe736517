/*
 * Click listener that holds a fragment, a string and an Error captured at creation and forwards
 * them unchanged, with the clicked view, to FaceDetectionSubFragment2.onServerErrorClick.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

import com.meituan.android.yoda.retrofit.Error;

final class FaceFragment2ServerErrorClickListener implements View.OnClickListener {
    private final FaceDetectionSubFragment2 fragment;
    /**
     * Stored as given to create; the handler receives exactly this value on every click.
     */
    private final String text;
    private final Error error;

    private FaceFragment2ServerErrorClickListener(FaceDetectionSubFragment2 fragment, String text, Error error) {
        this.fragment = fragment;
        this.text = text;
        this.error = error;
    }

    public static View.OnClickListener create(FaceDetectionSubFragment2 fragment, String text, Error error) {
        return new FaceFragment2ServerErrorClickListener(fragment, text, error);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        FaceDetectionSubFragment2.onServerErrorClick(fragment, text, error, view);
    }
}
