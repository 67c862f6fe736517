/*
 * Abstract link span: subclasses supply onClick, and the span controls only the text color.
 */
package com.meituan.banma.base.common.ui.dialog;

import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 可以设置字体颜色的{@link ClickableSpan}，不影响背景色
 */
public abstract class ColorClickableSpan extends ClickableSpan {

    private final int color;

    public ColorClickableSpan(@ColorInt int color) {
        super();
        this.color = color;
    }

    /**
     * super is not called, so the default link color and underline never apply; only the given
     * color is set.
     */
    @Override public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
