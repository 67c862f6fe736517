/*
 * Dialog fragment whose title is the status text and whose body is the screenshot bitmap. Both
 * fields are read only when the dialog is created, so they must be set before it is shown.
 */
package com.meituan.android.common.weaver.dev.debugcenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the blank-screen result with the screenshot it was judged on.
 */
public class ImageDialog extends DialogFragment {
    public Bitmap bitmap;
    public String status;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(status)
                .setPositiveButton("确定", null);
        // Without a bitmap, a fixed text message takes the image's place; the positive button has
        // no listener and only closes the dialog.
        if (bitmap != null) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(bitmap);
            builder.setView(imageView);
        } else {
            builder.setMessage("无截图");
        }
        return builder.create();
    }
}
