/*
 * Gives the base dialog's first button the name positive button; it dismisses the dialog, then
 * calls the listener, which may be null.
 */
package com.meituan.msc.modules.page.widget;

import android.content.Context;
import android.view.View;

/**
 * A message dialog with one confirming button.
 */
public class MSCAlertDialog extends MscDialog {

    public MSCAlertDialog(Context context) {
        super(context);
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        setFirstButton(text, listener);
    }
}
