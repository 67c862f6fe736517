/*
 * Retry-button action for the network-error dialog: it posts a FaceFragment2CloseRunnable to the
 * fragment's handler, so the dismiss, preview stop and restart happen in a later message rather
 * than inside the click.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

final class FaceFragment2Sub2RetryClickListener implements View.OnClickListener {
    private final FaceFragment2Sub2 fragment;

    private FaceFragment2Sub2RetryClickListener(FaceFragment2Sub2 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FaceFragment2Sub2 fragment) {
        return new FaceFragment2Sub2RetryClickListener(fragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        fragment.outer.handler.post(FaceFragment2CloseRunnable.create(fragment));
    }
}
