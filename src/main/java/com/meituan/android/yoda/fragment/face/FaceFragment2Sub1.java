/*
 * Replaces any visible dialog with an image-upload failure prompt that offers retry, which
 * restarts detection through FaceFragment2Sub1ClickListener, or the fragment's other way through
 * FaceFragment2Sub1RetryClickListener.
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.util.YodaUtils;

class FaceFragment2Sub1 implements Runnable {

    final FaceDetectionSubFragment2 outer;

    FaceFragment2Sub1(FaceDetectionSubFragment2 fragment) {
        this.outer = fragment;
    }

    @Override
    public void run() {
        outer.hideLoading();
        // With no dialog the prompt is skipped, though loading has already been hidden.
        if (outer.dialog != null) {
            if (outer.dialog.isShowing()) {
                outer.dialog.dismiss();
            }
            // setTitleVisibility(8) passes View.GONE, so the title is hidden, and setIcons(null)
            // clears any icons left from an earlier error.
            outer.dialog.setMessage(YodaUtils.getStringOrEmpty(R.string.yoda_face_verify_image_upload_fail_message), 17.0f).setTitleVisibility(8).setPositiveButton(YodaUtils.getStringOrEmpty(R.string.yoda_face_verify_retry), 17, FaceFragment2Sub1ClickListener.create(this)).setNegativeButton(outer.otherWayText, 17, FaceFragment2Sub1RetryClickListener.create(this)).setIcons(null).show();
        }
    }
}
