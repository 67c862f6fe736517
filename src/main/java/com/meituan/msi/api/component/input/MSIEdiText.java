/*
 * EditText subclass whose no-argument constructor builds the view on MsiContext's application
 * context; the other constructors pass straight through to EditText.
 */
package com.meituan.msi.api.component.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.meituan.msi.MsiContext;

@SuppressLint("AppCompatCustomView")
public class MSIEdiText  extends EditText {


    public MSIEdiText() {
        super(MsiContext.getApplicationContext());
    }

    public MSIEdiText(Context context) {
        super(context);
    }

    public MSIEdiText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MSIEdiText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
