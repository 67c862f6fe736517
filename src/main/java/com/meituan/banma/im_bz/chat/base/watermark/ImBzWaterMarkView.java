/*
 * Draws the number from ImBzPresenter.getUserId as a faint text grid, tilted by 20 degrees, over a
 * whole layout. No view is added when that id is 0.
 */
package com.meituan.banma.im_bz.chat.base.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.banma.im_bz.business.ImBzPresenter;

/**
 * A faint, slanted repeat of the rider's id laid over the chat's message list.
 */
public class ImBzWaterMarkView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    public ImBzWaterMarkView(Context context, String text) {
        super(context);
        this.text = text;
        // Alpha 0x14 is 20 out of 255, so the text is black at about 8% opacity.
        paint.setColor(0x14000000);
        // 14 is scaled by display density, so on a density of 3 the text is 42 px.
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Lays the watermark over layout; nothing happens without a layout or a rider id.
     */
    public static void addWaterMark(ViewGroup layout, Context context) {
        if (layout == null || context == null) {
            return;
        }
        long userId = ImBzPresenter.getInstance().getUserId();
        if (userId == 0) {
            return;
        }
        ImBzWaterMarkView view = new ImBzWaterMarkView(context, String.valueOf(userId));
        view.setClickable(false);
        // It is added as the last child, so it is drawn over its siblings and fills the layout.
        layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The grid spacing is eight times the text size, for example 42 × 8 = 336 px.
        float step = paint.getTextSize() * 8;
        canvas.save();
        canvas.rotate(-20, getWidth() / 2f, getHeight() / 2f);
        // Both loops run from minus one size to two sizes, so the grid still covers the corners
        // after the rotation.
        for (float y = -getHeight(); y < getHeight() * 2; y += step) {
            for (float x = -getWidth(); x < getWidth() * 2; x += step) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
    }
}
