/*
 * Builds a GradientDrawable through chained calls and sets it as a view's background. Both
 * two-colour gradient methods end in withGradientColors, which sets the orientation and the
 * colours together.
 */
package com.sankuai.android.share.common.poster;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.view.View;

public class GradientBuilder {
    /**
     * There is one instance per builder, and each applyTo passes this same drawable, so views
     * given it share it.
     */
    private final GradientDrawable drawable = new GradientDrawable();

    private GradientBuilder() {

    }


    public static GradientBuilder create() {
        return new GradientBuilder();
    }

    public GradientBuilder withColor(@ColorInt int color) {
        drawable.setColor(color);
        return this;
    }


    public GradientBuilder withCornerRadius(float radius) {
        drawable.setCornerRadius(radius);
        return this;
    }


    public GradientBuilder withLeftRightGradient(@ColorInt int beginColor, @ColorInt int endColor) {
        return withGradient(GradientDrawable.Orientation.LEFT_RIGHT, beginColor, endColor);
    }

    public GradientBuilder withGradient(GradientDrawable.Orientation orientation,
                                        @ColorInt int beginColor, @ColorInt int endColor) {
        return withGradientColors(orientation, beginColor, endColor);
    }

    public GradientBuilder withGradientColors(GradientDrawable.Orientation orientation,
                                              @ColorInt int... colors) {
        drawable.setOrientation(orientation);
        // The colours are varargs; for example, LEFT_RIGHT with two colours runs from the first
        // colour at the left edge to the second at the right.
        drawable.setColors(colors);
        return this;
    }

    public void applyTo(View targetView) {
        // A null view is ignored rather than failing.
        if (targetView == null) {
            return;
        }
        targetView.setBackground(drawable);
    }
}
