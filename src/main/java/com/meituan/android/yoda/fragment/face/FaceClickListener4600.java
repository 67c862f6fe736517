/*
 * Forwards each click on the view it is attached to, with the held FaceDetectionSubFragment2$2
 * instance and that view, to the static FaceDetectionSubFragment2$2.access$4600. The static
 * factory is the only way to build one.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

final class FaceClickListener4600 implements View.OnClickListener {
    private final FaceDetectionSubFragment2$2 fragment;

    private FaceClickListener4600(FaceDetectionSubFragment2$2 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FaceDetectionSubFragment2$2 fragment) {
        return new FaceClickListener4600(fragment);
    }

    @Override
    public void onClick(View view) {
        FaceDetectionSubFragment2$2.access$4600(fragment, view);
    }
}
