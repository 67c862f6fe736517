package com.meituan.msc.modules.page.widget;

import android.content.Context;
import android.view.View;

/**
 * A message dialog with one button whose text is a string resource.
 */
public class SimpleDialog extends MscDialog {

    public SimpleDialog(Context context) {
        super(context);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setFirstButton(getContext().getString(textId), listener);
    }
}
