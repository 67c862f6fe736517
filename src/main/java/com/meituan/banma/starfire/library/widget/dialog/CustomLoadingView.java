/*
 * Draws a spinner of radial line segments whose opacities rotate over time. Attributes set the
 * segment color, width, length and count. A ValueAnimator counts down from the count to 1 each
 * second, writes currentStep and invalidates, and onDraw turns currentStep into a per-segment
 * alpha. The animation starts in onFinishInflate, which LoadingDialog also calls on every show. It
 * stops on stop() or on detach.
 */
package com.meituan.banma.starfire.library.widget.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.meituan.banma.starfire.library.R;
import com.meituan.banma.starfire.library.utils.ScreenUtils;

public class CustomLoadingView extends View {

    private static final String TAG = "CustomLoadingView";

    private static final int DEFAULT_COLOR = Color.parseColor("#ffffffff");

    /**
     * Integer phase of the spin, set from the animator; it decides which segment is brightest.
     */
    private int currentStep = 1;
    private int segmentCount = 12;
    private int segmentWidth = 2;
    private int segmentColor = DEFAULT_COLOR;
    private int segmentLength = 10;
    private int centerX;
    private int centerY;
    private Paint paint;
    private ValueAnimator animator;
    private int measuredWidth;
    private int measuredHeight;
    private Context context;

    public CustomLoadingView(Context context) {
        this(context, null);
    }

    public CustomLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(final Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomLoadingView);

        segmentColor = typedArray.getColor(R.styleable.CustomLoadingView_segment_color, DEFAULT_COLOR);
        segmentWidth = typedArray.getDimensionPixelSize(R.styleable.CustomLoadingView_segment_width,
                ScreenUtils.dp2px(context, 2.0F));
        segmentLength = typedArray.getDimensionPixelSize(R.styleable.CustomLoadingView_segment_length,
                ScreenUtils.dp2px(context, 10.0F));
        // The count must be positive, because onDraw takes a remainder by it, divides by it, and
        // rotates by 360 divided by it.
        segmentCount = typedArray.getInteger(R.styleable.CustomLoadingView_segment_size, 12);
        typedArray.recycle();

        // As the value falls, the brightest index, n − 2 − step (mod n), rises, so the bright
        // segment moves clockwise.
        animator = ValueAnimator.ofFloat(segmentCount, 1);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(segmentColor);
        paint.setStrokeWidth(segmentWidth);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // AT_MOST (wrap_content) gets a fixed 40dp. EXACTLY and UNSPECIFIED take the spec size as
        // given, which for UNSPECIFIED can be 0.
        if (widthMode == MeasureSpec.AT_MOST) {
            measuredWidth = ScreenUtils.dp2px(context, 40.0F);
        } else {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            measuredHeight = ScreenUtils.dp2px(context, 40.0F);
        } else {
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        }

        // The centre is cached for onDraw. Segments run from segmentLength to twice segmentLength
        // from it, so the default 10dp length fits exactly in the 40dp default size.
        centerX = measuredWidth / 2;
        centerY = measuredHeight / 2;

        setMeasuredDimension(measuredWidth, measuredHeight);

    }


    /**
     * Public and re-entered by LoadingDialog.show to restart the spin after stop(). Each call replaces
     * the update listener.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initAttributes already creates the animator, so this branch is only a fallback.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(segmentCount, 1);
        }
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);

        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The cast truncates, so the step is n−1 down to 1 for nearly the whole cycle; n
                // appears only at the exact start value.
                currentStep = (int) value;
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < segmentCount; i++) {
            // Alpha is ((currentStep + i + 1) mod n) × 255 / n in integer math. With n = 12 and
            // currentStep = 1, segment 0 gets 2×255/12 = 42, segment 9 gets 11×255/12 = 233, and
            // segment 10 gets 0. One segment is therefore invisible next to the brightest.
            paint.setAlpha((currentStep + i + 1) % segmentCount * 255 / segmentCount);
            canvas.drawLine(centerX, centerY - segmentLength, centerX, centerY - segmentLength * 2, paint);
            // Each pass rotates by 360/n about the centre, so after n segments the total turn is
            // 360 degrees.
            canvas.rotate(360.0F / segmentCount, centerX, centerY);
        }
    }

    public void stop() {
        if (animator != null) {
            // cancel() leaves currentStep at its last value, so the view keeps showing the last
            // frame it drew.
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the infinitely repeating animator from invalidating a view that is
        // no longer attached.
        stop();
        super.onDetachedFromWindow();
    }
}
