/*
 * Runnable that hides loading and replaces any showing alert with an image-upload-failure dialog
 * built on the fragment's shared alertDialog. It does nothing more when alertDialog is null. Retry
 * is posted to the fragment's handler and restarts detection. Cancel runs the fragment's
 * cancelAction. Both buttons clear detectionPaused.
 */
package com.meituan.android.yoda.fragment;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.util.YodaUtils;

class UploadFailRunnable implements Runnable {
    final FaceDetectionLoginFragment fragment;

    UploadFailRunnable(FaceDetectionLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hideLoading();
        if (fragment.alertDialog != null) {
            if (fragment.alertDialog.isShowing()) {
                fragment.alertDialog.dismiss();
            }
            fragment.alertDialog.setMessage(YodaUtils.getStringOrEmpty(R.string
                    .yoda_face_verify_image_upload_fail_message), 17.0f)
                    .setTitleVisibility(8)
                    .setPositiveButton(YodaUtils.getStringOrEmpty(R.string.yoda_face_verify_retry),
                            17,
                            v -> fragment.handler.post(() -> {
                                // The order is dismiss, unpause, then restart detection, all run
                                // inside the posted task.
                                fragment.alertDialog.dismiss();
                                fragment.detectionPaused = false;
                                fragment.restartDetection();
                            }))
                    .setNegativeButton(fragment.cancelText, 17, v -> {
                        fragment.alertDialog.dismiss();
                        fragment.detectionPaused = false;
                        // Cancel only dismisses and performs cancelAction; no verifyListener call
                        // is made here.
                        fragment.performAction(fragment.cancelAction);
                    })
                    .setIcons(null).show();
        }
    }
}
