/*
 * Retry-button action for the upload-failure dialog: it posts a FaceFragment2Sub1Runnable to the
 * fragment's handler, so the dismiss and restart happen in a later message rather than inside the
 * click.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

final class FaceFragment2Sub1ClickListener implements View.OnClickListener {
    private final FaceFragment2Sub1 outer;

    private FaceFragment2Sub1ClickListener(FaceFragment2Sub1 outer) {
        this.outer = outer;
    }

    public static View.OnClickListener create(FaceFragment2Sub1 outer) {
        return new FaceFragment2Sub1ClickListener(outer);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        outer.outer.handler.post(FaceFragment2Sub1Runnable.create(outer));
    }
}
