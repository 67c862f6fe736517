/*
 * Draws a spinner of segmentCount radial line segments around the view centre, each at a stepped
 * alpha, so the brightest segment appears to travel round the circle. A ValueAnimator runs from
 * segmentCount down to 1 once per second, stores the truncated value in frame and invalidates;
 * onDraw derives every segment's alpha from frame. The animator gets its timing, listener and
 * first start in onFinishInflate. It is cancelled on detach and restarted on reattach unless
 * stop() was called in between. Under wrap_content each side measures 40dp.
 */
package com.meituan.banma.starfire.library.view;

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

/**
 * 圆形Loading View
 */
public class CustomLoadingView extends View {
    private static final String TAG = "CustomLoadingView";
    private static final int DEFAULT_SEGMENT_COLOR = Color.parseColor("#ffffffff");

    private Context context;
    private ValueAnimator animator;
    private Paint paint;
    private int measuredWidth, measuredHeight;
    private int centerX, centerY;
    /**
     * Current animation step. The animator moves it from segmentCount down to 1, and onDraw reads
     * it to choose each segment's alpha.
     */
    private int frame = 1;
    /**
     * Set only when a detach cancels a running animator, so the next attach restarts it. Cleared
     * by stop() so a stopped spinner stays stopped.
     */
    private boolean resumeOnAttach;

    private int segmentCount = 12;
    private int segmentColor = DEFAULT_SEGMENT_COLOR;
    private int segmentWidth = 2;
    private int segmentLength = 10;

    public CustomLoadingView(Context context) {
        this(context, null);
    }

    public CustomLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        // Defaults are white, 2dp thick, 10dp long and 12 segments. segmentCount must be positive,
        // because onDraw divides by it. The TypedArray is recycled once these values are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomLoadingView);
        segmentColor = ta.getColor(R.styleable.CustomLoadingView_segment_color, DEFAULT_SEGMENT_COLOR);
        segmentWidth = ta.getDimensionPixelSize(R.styleable.CustomLoadingView_segment_width, ScreenUtils.dp2px(context, 2f));
        segmentLength = ta.getDimensionPixelSize(R.styleable.CustomLoadingView_segment_length, ScreenUtils.dp2px(context, 10f));
        segmentCount = ta.getInteger(R.styleable.CustomLoadingView_segment_size, 12);
        ta.recycle();

        // 初始化动画
        animator = ValueAnimator.ofFloat(segmentCount, 1);

        // 初始化画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(segmentColor);
        // The stroke width is the segment thickness in pixels, as drawLine applies it.
        paint.setStrokeWidth(segmentWidth);
    }

    // 停止loading
    public void stop() {
        resumeOnAttach = false;
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach && animator != null) {
            resumeOnAttach = false;
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only an animator that was actually started is marked for resuming.
        if (animator != null && animator.isStarted()) {
            resumeOnAttach = true;
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < segmentCount; i++) {
            // Alpha is the cyclic index times 255 divided by n. Example with n=12 and frame=12:
            // i=0 gives 13%12=1, so alpha 21; i=10 gives 11, so alpha 233; i=11 gives 0, so alpha
            // 0. As frame decreases, the brightest index moves forward by one each step.
            paint.setAlpha((frame + i + 1) % segmentCount * 255 / segmentCount);
            // Each segment runs from segmentLength to twice segmentLength above the centre. With
            // the defaults the outer radius is 20dp, which fits the 40dp wrap_content size.
            canvas.drawLine(centerX, centerY - segmentLength, centerX, centerY - segmentLength * 2, paint);
            // Each segment turns the canvas by 360/n around the centre, so after the loop the
            // canvas has made a full turn.
            canvas.rotate(360f / segmentCount, centerX, centerY);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (animator == null) {
            animator = ValueAnimator.ofFloat(segmentCount, 1);
        }
        // One pass per second, linear, repeating forever from the start value. Each integer frame
        // from n down to 1 therefore lasts about 1/(n-1) of a second.
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Casting truncates the float, so frame only changes when the value crosses an
                // integer, but every update still invalidates.
                frame = (int) value;
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // AT_MOST, which wrap_content produces, gives 40dp. EXACTLY and UNSPECIFIED take the spec
        // size as given. The centre is recomputed here, so onDraw uses the size from the last
        // measure.
        measuredWidth = widthMode == MeasureSpec.AT_MOST ? ScreenUtils.dp2px(context, 40f) : MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = heightMode == MeasureSpec.AT_MOST ? ScreenUtils.dp2px(context, 40f) : MeasureSpec.getSize(heightMeasureSpec);
        centerX = measuredWidth / 2;
        centerY = measuredHeight / 2;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
