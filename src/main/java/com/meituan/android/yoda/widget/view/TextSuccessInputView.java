package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The boxed input of a masked text (a name): the visible prefix and suffix around as many boxes
 * as the mask hides, set up with setMaskLength(n).build().show().
 */
public class TextSuccessInputView extends TextInputView {

    public TextSuccessInputView(Context context) {
        super(context);
    }

    public TextSuccessInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextSuccessInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public TextSuccessInputView setPrefix(String value) {
        super.setPrefix(value);
        return this;
    }

    @Override
    public TextSuccessInputView setSuffix(String value) {
        super.setSuffix(value);
        return this;
    }

    /** The number of hidden characters to type, one box each. */
    public TextSuccessInputView setMaskLength(int length) {
        setInputLength(length);
        return this;
    }

    /** Lays the boxes out for the prefix, mask and suffix set. */
    public TextSuccessInputView build() {
        relayout();
        return this;
    }

    /** Shows the cursor in the first empty box. */
    public TextSuccessInputView show() {
        enableCursor();
        return this;
    }
}
