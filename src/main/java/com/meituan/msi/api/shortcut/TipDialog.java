/*
 * Wraps an AlertDialog that is built once from a Builder, with a title, a message, one positive
 * button and a cancel listener. show, dismiss and isShowing pass straight through to that dialog.
 * Callers set the context, texts and listener on the Builder, call build, then call show. Both
 * listener callbacks receive the TipDialog itself, so a callback can dismiss it or check its
 * state.
 */
package com.meituan.msi.api.shortcut;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A hint with a title, a message and one confirm button; cancelling it (back, outside tap) is
 * reported to its listener.
 */
public class TipDialog {

    public interface Listener {
        void onCancel(TipDialog dialog);

        void onConfirm(TipDialog dialog);
    }

    private final AlertDialog dialog;

    private TipDialog(final Builder builder) {
        dialog = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setPositiveButton(builder.confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The listener is read from the Builder at tap time, so a later
                        // setListener on the same Builder changes who hears the tap. AlertDialog
                        // closes itself after the button, and the cancel listener is not called
                        // for it.
                        if (builder.listener != null) {
                            builder.listener.onConfirm(TipDialog.this);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // Only a cancel, such as the back key, reaches here; closing the dialog
                        // through dismiss does not call onCancel.
                        if (builder.listener != null) {
                            builder.listener.onCancel(TipDialog.this);
                        }
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Each setter returns the Builder for chaining, and any value never set stays null when build
     * runs.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String confirmText;
        private Listener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public TipDialog build() {
            return new TipDialog(this);
        }
    }
}
