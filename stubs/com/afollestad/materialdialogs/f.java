package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Replacement for the material-dialogs dialog (outside library; its served build needs the
 * materialprogressbar styles, which are not served), under the short name its callers use: a plain
 * AlertDialog with a title, a message and one positive button. Builder a: a(title), b(content),
 * c(positiveText), c() builds and shows.
 */
public class f {
    private final AlertDialog dialog;

    f(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class a {
        private final AlertDialog.Builder builder;

        public a(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public a a(int titleRes) {
            builder.setTitle(titleRes);
            return this;
        }

        public a b(CharSequence content) {
            builder.setMessage(content);
            return this;
        }

        public a c(int positiveTextRes) {
            builder.setPositiveButton(positiveTextRes, null);
            return this;
        }

        public f c() {
            AlertDialog shown = builder.create();
            shown.show();
            return new f(shown);
        }
    }
}
