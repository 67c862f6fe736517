package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.meituan.android.yoda.util.UiUtils;

/**
 * A line of text with an icon before it, such as a pay type with its logo.
 */
public class ImageTextView extends BaseTextView {

    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the text with the icon (none when null) on its left, iconGapDp between them and
     * paddingDp above and below.
     */
    public void setContent(String text, Bitmap icon, int iconGapDp, int paddingDp) {
        setText(text);
        setGravity(Gravity.CENTER_VERTICAL);
        BitmapDrawable drawable = null;
        if (icon != null) {
            drawable = new BitmapDrawable(getResources(), icon);
            int size = (int) getTextSize();
            drawable.setBounds(0, 0, size, size);
        }
        setCompoundDrawables(drawable, null, null, null);
        setCompoundDrawablePadding((int) UiUtils.dpToPx(iconGapDp));
        int padding = (int) UiUtils.dpToPx(paddingDp);
        setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
    }
}
