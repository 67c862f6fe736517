/*
 * Shrinks the view's font until its text fits the available width. The minimum size and an extra
 * right margin are read from XML attributes at construction. After each draw the text is measured
 * with a copy of the view's paint, and the size is stepped down one pixel at a time. Once the size
 * reaches the minimum, the view switches to start-ellipsizing, so the head of the text is cut
 * instead of the tail.
 */
package com.meituan.android.customerservice.kit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.meituan.android.customerservice.kit.R2;
import com.meituan.android.customerservice.kit.utils.DensityUtils;

public class AutoFitTextView extends AppCompatTextView {

    private float minTextSize;
    private float rightPadding;

    public AutoFitTextView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public AutoFitTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AutoFitTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Defaults are 17.5 for the minimum size, later converted as sp, and 2 for the right margin,
     * converted as dp; the typed array is recycled once both are read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R2.styleable.CSAutoFitTextView);
        minTextSize = typedArray.getFloat(R2.styleable.CSAutoFitTextView_cs_min_textSize, 17.5f);
        rightPadding = typedArray.getFloat(R2.styleable.CSAutoFitTextView_cs_right_padding, 2);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String text = getText().toString();
        int textViewWidth = getWidth();
        autoFitText(text, textViewWidth);
    }

    private void autoFitText(String text, int textViewWidth) {
        if (text == null || textViewWidth <= 0) {
            return;
        }
        // Trial sizes are tried on this copy, so the view's own paint changes only through the
        // final setTextSize.
        Paint paint = new Paint();
        paint.set(getPaint());
        // The passed width is replaced by the content width: e.g. 400px wide, 16px padding on each
        // side and 2dp at density 2 leaves 400 - 16 - 16 - 4 = 364px.
        textViewWidth = getWidth() - getPaddingLeft() - getPaddingRight() - DensityUtils.dpToPx(getContext(),rightPadding);
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        int textWidth = textBounds.width();
        float textSize = getTextSize();
        // Each step removes one pixel: e.g. from 40px with a 35px floor, the loop stops at the
        // first size whose bounds fit, or at 35px even if the text still overflows.
        while (textWidth > textViewWidth && textSize > DensityUtils.spToPx(getContext(),minTextSize)) {
            textSize -= 1;
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), textBounds);
            textWidth = textBounds.width();
        }
        if (textSize <= DensityUtils.spToPx(getContext(),minTextSize)) {
            if (getEllipsize() != TextUtils.TruncateAt.START)
                setEllipsize(TextUtils.TruncateAt.START);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
