/*
 * Shows the image-upload failure dialog for a FaceDetectionSubFragment2 when run, offering retry
 * or cancel. The static methods carry out those choices on the fragment's shared dialog and
 * dialogShowing flag, with retry deferred through the fragment's handler.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

import com.meituan.android.yoda.R;

import java.util.List;

class FaceUploadFailRunnable implements Runnable {

    final FaceDetectionSubFragment2 fragment;

    FaceUploadFailRunnable(FaceDetectionSubFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Loading is hidden first; if the fragment has no dialog, nothing else happens.
        fragment.hideLoading();
        if (fragment.dialog != null) {
            if (fragment.dialog.isShowing()) {
                fragment.dialog.dismiss();
            }
            fragment.dialog.build(fragment.getContext(), com.meituan.android.yoda.widget.view.YodaDialog.DialogButtonType.CONFIRM)
                    .setMessage(com.meituan.android.yoda.util.ToastUtils.getString(R.string.yoda_face_verify_image_upload_fail_message), 17.0f)
                    .setTitleVisibility(8)
                    .setPositiveButton(com.meituan.android.yoda.util.ToastUtils.getString(R.string.yoda_face_verify_retry), 17, UploadFailRetryClickListener.create(this))
                    .setNegativeButton(fragment.secondaryButtonText, 17, UploadFailCancelClickListener.create(this))
                    .setIcons((List<String>) null)
                    .show();
        }
    }

    /**
     * The retry is posted as UploadFailRetryRunnable rather than run inside the click; the view is
     * not used.
     */
    static void access$3900(FaceUploadFailRunnable runnable, View view) {
        runnable.fragment.handler.post(UploadFailRetryRunnable.create(runnable));
    }

    /**
     * Dismisses the dialog and clears dialogShowing before restarting detection.
     */
    static void access$4000(FaceUploadFailRunnable runnable) {
        runnable.fragment.dialog.dismiss();
        runnable.fragment.dialogShowing = false;
        runnable.fragment.restartDetection();
    }

    /**
     * Dismisses the dialog and clears dialogShowing before handing over to handleUploadFailCancel.
     */
    static void access$4100(FaceUploadFailRunnable runnable, View view) {
        runnable.fragment.dialog.dismiss();
        runnable.fragment.dialogShowing = false;
        runnable.fragment.handleUploadFailCancel();
    }
}
