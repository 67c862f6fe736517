/*
 * Draws an ImageSpan's drawable centred vertically on the line's text, between ascent and descent,
 * instead of sitting it on the baseline.
 */
package com.meituan.banma.base.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(@NonNull Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        //获取Drawable，这是一个父类方法，可以获取与ImageSpan绑定的Drawable
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        //y是Paint的baseline
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        // Saving and restoring confines the translation to this drawable so later drawing on the
        // canvas is not shifted.
        canvas.save();
        canvas.translate(x, transY); //绘制时的图片x，y坐标
        b.draw(canvas);
        canvas.restore();
    }
}
