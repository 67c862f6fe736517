/*
 * A horizontal row of dot views: setCount grows or shrinks the row to the requested number, and
 * setCurrentSelected gives the dot at one index the selected drawable and every other dot the
 * normal one. Sizes, spacing and both drawables come from styled attributes. The selected index is
 * stored, so it is reapplied whenever the count changes.
 */
package com.meituan.banma.starfire.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.banma.starfire.AppStyleables;

public class ViewPagerDotIndicator extends LinearLayout {
    private int count;
    private int currentIndex = 0;
    /**
     * These defaults are raw pixels, not dp, and apply only when the attribute is not set.
     */
    private int dotHeight = 7;
    private int dotSpacing = 5;
    private int dotWidth = 7;
    private Drawable normalDrawable;
    private Drawable selectedDrawable;

    public ViewPagerDotIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerDotIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerDotIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Values are read by position in the styleable array: 0 width, 1 height, 2 normal
        // drawable, 3 selected drawable, 4 spacing.
        TypedArray array = context.obtainStyledAttributes(attrs, AppStyleables.ViewPagerDotIndicatorStyleables.ViewPagerDotIndicator);
        if (array != null) {
            this.dotWidth = array.getDimensionPixelSize(0, this.dotWidth);
            this.dotHeight = array.getDimensionPixelSize(1, this.dotHeight);
            this.dotSpacing = array.getDimensionPixelSize(4, this.dotSpacing);
            this.normalDrawable = array.getDrawable(2);
            this.selectedDrawable = array.getDrawable(3);
            array.recycle();
        }
    }

    private void refreshDots() {
        int childCount = getChildCount();
        // Extra dots are removed from the end; with count 3 and 5 children, the views at indexes 3
        // and 4 are removed.
        if (this.count < childCount) {
            removeViews(this.count, childCount - this.count);
        } else if (this.count > childCount) {
            for (int i = childCount; i < this.count; i++) {
                View view = new View(getContext());
                LayoutParams params = new LayoutParams(this.dotWidth, this.dotHeight);
                // Only dots after the first get the left margin, so spacing sits between dots and
                // not before the row.
                if (i > 0) {
                    params.leftMargin = this.dotSpacing;
                }
                addView(view, i, params);
            }
        }
        // Reapplies the drawables so newly added dots also get a background.
        setCurrentSelected(this.currentIndex);
    }

    private void setDotDrawable(View view, Drawable background) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    public void setCount(int count) {
        this.count = count;
        refreshDots();
    }

    public void setCurrentSelected(int currentIndex) {
        this.currentIndex = currentIndex;
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            // An index outside 0..count-1 leaves every dot with the normal drawable.
            if (i == this.currentIndex) {
                setDotDrawable(dot, this.selectedDrawable);
            } else {
                setDotDrawable(dot, this.normalDrawable);
            }
        }
    }
}
