package com.meituan.msc.modules.page.view.coverview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layer of a page that holds native views laid over it at their positions.
 */
public class ViewBaseContainer extends FrameLayout {

    /**
     * While set, a touch elsewhere keeps the soft keyboard open.
     */
    private boolean holdKeyboard;

    public ViewBaseContainer(Context context) {
        super(context);
    }

    public ViewBaseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewBaseContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getHoldKeyboard() {
        return holdKeyboard;
    }

    public void setHoldKeyboard(boolean holdKeyboard) {
        this.holdKeyboard = holdKeyboard;
    }
}
