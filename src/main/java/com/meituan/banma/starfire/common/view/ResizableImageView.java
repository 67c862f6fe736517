/*
 * Sizes an image view to the full width offered by its parent, with a height that keeps the
 * drawable's aspect ratio. Drawables that report no intrinsic width use the normal ImageView
 * measuring.
 */
package com.meituan.banma.starfire.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context) {

        super(context);

    }

    public ResizableImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable d = getDrawable();

        // drawables without an intrinsic size (e.g. plain colors) fall back to the default measuring
        if (d != null && d.getIntrinsicWidth() > 0) {

            // Takes the spec size whatever its mode, so the view always claims the width it is
            // offered.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);

            // Height follows the drawable's ratio, rounded up: 1080 wide with a 400×300 drawable
            // gives 1080 × 300 / 400 = 810. A width of 1081 gives 810.75, which becomes 811.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());

            // The height spec is not consulted, so the ratio wins over any height limit from the
            // parent.
            setMeasuredDimension(width, height);


        } else {

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }

    }
}
