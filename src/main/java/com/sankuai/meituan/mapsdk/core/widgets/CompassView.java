/*
 * Image view that shows the map's compass by rotating itself to the current bearing. It starts
 * disabled, and enabling or disabling switches it between fully shown and invisible.
 */
package com.sankuai.meituan.mapsdk.core.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view to display a compass image reacting to bearing changes shown within a map view.
 */
public final class CompassView extends AppCompatImageView {

    private float bearing = 0.0f;
    private ViewPropertyAnimatorCompat animator;

    public CompassView(Context context) {
        super(context);
        initView(context);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        animator = null;
    }

    private void initView(@NonNull Context context) {
        // Every constructor runs this, so the compass stays invisible until setEnabled(true) is
        // called.
        setEnabled(false);
        float density = context.getResources().getDisplayMetrics().density;
        // The default is a 5 dp square, for example 15 px at density 3, truncated by the int cast.
        int buttonSize = (int) (5 * density);
        setLayoutParams(new ViewGroup.LayoutParams(buttonSize, buttonSize));
    }

    /**
     * The bearing is stored even while the view is disabled, but rotation is applied only when it
     * is enabled; setEnabled(true) does not apply the stored value, and the next setBearing call
     * does.
     */
    public void setBearing(double bearing) {
        this.bearing = (float) bearing;

        if (!isEnabled()) {
            return;
        }

        // Cancelling any running animation first keeps it from overriding the alpha and visibility
        // set here.
        cancelAnimation();
        setAlpha(1f);
        setVisibility(View.VISIBLE);
        setRotation(this.bearing);
    }

    public Drawable getCompassImage() {
        return getDrawable();
    }

    /**
     * Sets the custom image for the compass.
     *
     * @param drawable the compass Drawable
     */
    public void setCompassImage(@Nullable Drawable drawable) {
        setImageDrawable(drawable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            cancelAnimation();
            setAlpha(1f);
            setVisibility(View.VISIBLE);
        } else {
            cancelAnimation();
            // Alpha 0 plus INVISIBLE hides the compass while it still takes layout space.
            setAlpha(0f);
            setVisibility(View.INVISIBLE);
        }
    }
}
