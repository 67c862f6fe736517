/*
 * Draws a scan line that sweeps down a rectangle, fading in, holding and fading out on each pass,
 * and repeats until stopped. startAnimation builds the animators once and restarts the set from
 * its end listener while animating is true. The update listeners write lineY and lineAlpha, and
 * onDraw centers the drawable at frame.top + lineY. setFrame must be called before the view draws,
 * because onDraw reads frame and startAnimation does not set it.
 */
package com.meituan.android.scan.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.meituan.android.scan.R;

public final class FullScreenAnim extends View {

    private static final String TAG = "FullScreenAnim";

    private int lineAlpha;
    private int lineY;
    private AnimatorSet animatorSet;
    private boolean animating;
    private Rect frame;
    private ValueAnimator moveAnimator;
    private ValueAnimator fadeInAnimator;
    private ValueAnimator holdAnimator;
    private ValueAnimator fadeOutAnimator;
    private ValueAnimator resetAnimator;
    private ValueAnimator.AnimatorUpdateListener moveUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            lineY = (int) animation.getAnimatedValue();
            invalidate();
        }
    };
    /**
     * Does not invalidate. The new alpha appears on the redraw that the move listener requests,
     * since both animators run at the same time.
     */
    private ValueAnimator.AnimatorUpdateListener alphaUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            lineAlpha = (int) animation.getAnimatedValue();
        }
    };

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable lineDrawable;
    private Rect lineBounds;
    // 扫描线的高度
    private int lineHeight;
    private int horizontalPadding;

    public FullScreenAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineDrawable = getResources().getDrawable(R.drawable.mtscan_scanner_line);
        lineBounds = new Rect();
        // For example, 216 px at density 3; the line extends half of this above and below lineY.
        lineHeight = dpToPx(72);
        horizontalPadding = 0;
    }

    /**
     * Does nothing for a null rect or while already animating. The rect sets the sweep distance
     * only on the first call, because initAnimators keeps the animators built then. Listeners are
     * attached here and removed in stopAnimation, so each start and stop pair adds them once.
     */
    public void startAnimation(Rect rect) {
        if (rect != null && !animating) {
            initAnimators(rect);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Each pass ends when the longer chain finishes, after about 1202 ms. The pass
                    // then restarts after the set's 500 ms start delay, which applies to every
                    // start().
                    if (animating) {
                        animatorSet.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            moveAnimator.addUpdateListener(moveUpdateListener);
            fadeInAnimator.addUpdateListener(alphaUpdateListener);
            holdAnimator.addUpdateListener(alphaUpdateListener);
            fadeOutAnimator.addUpdateListener(alphaUpdateListener);
            animatorSet.setStartDelay(500);
            animatorSet.start();
            animating = true;
            lineAlpha = 0;
            lineY = 0;
        }
    }

    public void stopAnimation() {
        // Cleared first so that the end callback fired by cancel() does not restart the set.
        animating = false;
        if (animatorSet == null) {
            return;
        }
        animatorSet.cancel();
        animatorSet.end();
        moveAnimator.removeAllUpdateListeners();
        fadeInAnimator.removeAllUpdateListeners();
        holdAnimator.removeAllUpdateListeners();
        fadeOutAnimator.removeAllUpdateListeners();
        animatorSet.removeAllListeners();

        lineAlpha = 0;
        lineY = 0;
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        // 重新绘制扫描线
        linePaint.setColor(Color.WHITE);
        // Example: with frame.top 200, lineY 300 and lineHeight 216, the line covers y 392 to 608,
        // centered on 500.
        lineBounds.set(frame.left - horizontalPadding, frame.top + lineY - (lineHeight / 2),
                frame.right + horizontalPadding, frame.top + (lineHeight / 2) + lineY);
        lineDrawable.setBounds(lineBounds);
        lineDrawable.setAlpha(lineAlpha);
        lineDrawable.draw(canvas);
    }

    public void setFrame(Rect frame) {
        this.frame = frame;
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Truncates the fraction, so 72 dp at density 1.33 gives 95.76, which becomes 95.
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

    private void initAnimators(Rect frame) {
        if (moveAnimator != null) {
            return;
        }
        moveAnimator = ValueAnimator.ofInt(0, frame.bottom - frame.top);
        moveAnimator.setDuration(1200);
        fadeInAnimator = ValueAnimator.ofInt(0, 255);
        fadeInAnimator.setDuration(250);
        holdAnimator = ValueAnimator.ofInt(255, 255);
        holdAnimator.setDuration(700);
        fadeOutAnimator = ValueAnimator.ofInt(255, 0);
        fadeOutAnimator.setDuration(250);
        resetAnimator = ValueAnimator.ofInt(0, 0);
        resetAnimator.setDuration(2);
        animatorSet = new AnimatorSet();
        // playSequentially chains fade-in (250 ms), hold (700 ms), fade-out (250 ms) and a 2 ms
        // reset. playTogether adds moveAnimator with no dependency, so the 1200 ms sweep runs
        // alongside the chain from the start, and the line fades out as it nears the bottom.
        animatorSet.playSequentially(fadeInAnimator, holdAnimator, fadeOutAnimator, resetAnimator);
        animatorSet.playTogether(moveAnimator);
    }

}
