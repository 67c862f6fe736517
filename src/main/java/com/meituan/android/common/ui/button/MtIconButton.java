/*
 * A button that keeps its compound drawables next to centered text instead of at the button's
 * edges. setCompoundDrawablesWithIntrinsicBounds records which sides have drawables and their
 * combined intrinsic size, and the XML attribute sets the gap between icon and text. onLayout
 * measures the text and works out how far the icon-plus-text block sits from each edge. It applies
 * that distance as padding together with a negative compound drawable padding. Both the drawable
 * setter and setIconPadding call requestLayout, so the offsets are recomputed.
 */
package com.meituan.android.common.ui.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.meituan.android.common.ui.R;

public class MtIconButton extends AppCompatButton {
    /**
     * The padding for each side is computed in onLayout and applied through setPadding.
     */
    private int iconLeft = 0;// 图标需要的内边距
    private int iconRight = 0;
    private int iconTop = 0;
    private int iconBottom = 0;
    private int iconPadding;// icon padding
    private Rect bounds = new Rect();// 用来装载测量后文本的矩形边界
    private int drawableHeight;// drawable 的高度
    private int drawableWidth;// drawable 的宽度
    /**
     * These record which sides carry a drawable. They stay null until
     * setCompoundDrawablesWithIntrinsicBounds runs, and onLayout then skips both branches just as
     * it does for NONE.
     */
    private DrawablePositions drawableVPosition;
    private DrawablePositions drawableHPosition;

    private enum DrawablePositions {
        NONE, LEFT_AND_RIGHT, LEFT, RIGHT, TOP_BOTTOM, TOP, BOTTOM
    }

    /**
     * Without attributes, the icon padding stays 0.
     */
    public MtIconButton(Context context) {
        super(context);
    }

    public MtIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public MtIconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    protected void applyAttributes(AttributeSet attrs) {
        bounds = bounds == null ? new Rect() : bounds;
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.MtIconButton);
        // button_icon_padding is read as a pixel size and defaults to 0; the TypedArray is
        // recycled only after reading.
        int padding = attributes.getDimensionPixelSize(R.styleable.MtIconButton_button_icon_padding, 0);
        setIconPadding(padding);
        attributes.recycle();
    }

    public void setIconPadding(int iconpadding) {
        this.iconPadding = iconpadding;
        requestLayout();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Paint paint = getPaint();
        String text = getText().toString();
        // This measures the pixel bounds of the current text with the button's own paint; the text
        // width and height drive the centering below.
        paint.getTextBounds(text, 0, text.length(), bounds);

        if (drawableHPosition == DrawablePositions.LEFT || drawableHPosition == DrawablePositions.RIGHT || drawableHPosition == DrawablePositions.LEFT_AND_RIGHT) {
            // Example: a width of 300, text of 100, a left icon of 24 and an iconPadding of 8 give
            // a total of 132. drawablePadding is then 150 - 66 = 84, so the left padding is 84 and
            // the compound padding is -84 + 8 = -76.
            final int totalTextWidth = bounds.width() + drawableWidth + iconPadding * (drawableHPosition == DrawablePositions.LEFT_AND_RIGHT ? 2 : 1);// 文本、图标与间距的总宽度
            final int drawablePadding = (int) (getWidth() / 2d - totalTextWidth / 2d);
            // When both axes have drawables, the vertical pass below calls this again, so the
            // vertical value is the one that remains.
            setCompoundDrawablePadding(-drawablePadding + iconPadding);
            switch (drawableHPosition) {
                case LEFT:
                    iconLeft = drawablePadding;
                    iconRight = 0;
                    break;
                case RIGHT:
                    iconRight = drawablePadding;
                    iconLeft = 0;
                    break;
                case LEFT_AND_RIGHT:
                    iconLeft = drawablePadding;
                    iconRight = drawablePadding;
                    break;
                default:
                    break;
            }
        }

        if (drawableVPosition == DrawablePositions.TOP || drawableVPosition == DrawablePositions.BOTTOM || drawableVPosition == DrawablePositions.TOP_BOTTOM) {
            final int totalTextHeight = bounds.height() + drawableHeight + iconPadding * (drawableVPosition == DrawablePositions.TOP_BOTTOM ? 2 : 1);// 文本、图标与间距的总高度
            // Example: a height of 120, text of 30, a top icon of 40 and an iconPadding of 10 give
            // a total of 80, so drawablePadding is 60 - 40 = 20 at the top.
            final int drawablePadding = (int) (getHeight() / 2d - totalTextHeight / 2d);
            setCompoundDrawablePadding(-drawablePadding + iconPadding);
            switch (drawableVPosition) {
                case TOP:
                    iconTop = drawablePadding;
                    iconBottom = 0;
                    break;
                case BOTTOM:
                    iconBottom = drawablePadding;
                    iconTop = 0;
                    break;
                case TOP_BOTTOM:
                    iconTop = drawablePadding;
                    iconBottom = drawablePadding;
                    break;
                default:
                    break;
            }
        }
        // All four sides are set together, which replaces any padding set from XML or elsewhere.
        setPadding(iconLeft, iconTop, iconRight, iconBottom);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Super is called first so the drawables are installed before their positions are
        // recorded. When left and right are both present, their intrinsic widths are summed; for
        // example, 24 + 24 = 48.
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (left != null && right != null) {
            drawableWidth = left.getIntrinsicWidth() + right.getIntrinsicWidth();
            drawableHPosition = DrawablePositions.LEFT_AND_RIGHT;
        } else if (left != null) {
            drawableWidth = left.getIntrinsicWidth();
            drawableHPosition = DrawablePositions.LEFT;
        } else if (right != null) {
            drawableWidth = right.getIntrinsicWidth();
            drawableHPosition = DrawablePositions.RIGHT;
        } else {
            drawableWidth = 0;
            drawableHPosition = DrawablePositions.NONE;
        }

        if (top != null && bottom != null) {
            drawableHeight = top.getIntrinsicHeight() + bottom.getIntrinsicHeight();
            drawableVPosition = DrawablePositions.TOP_BOTTOM;
        } else if (top != null) {
            drawableHeight = top.getIntrinsicHeight();
            drawableVPosition = DrawablePositions.TOP;
        } else if (bottom != null) {
            drawableHeight = bottom.getIntrinsicHeight();
            drawableVPosition = DrawablePositions.BOTTOM;
        } else {
            drawableHeight = 0;
            drawableVPosition = DrawablePositions.NONE;
        }
        requestLayout();
    }
}
