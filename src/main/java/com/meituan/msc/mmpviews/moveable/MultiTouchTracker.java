/*
 * Turns a stream of MotionEvents into scale gestures for a MoveListener. In the normal mode the
 * focus is the pointers' average position and the span is the hypotenuse of their mean spreads. In
 * the anchored mode, statuInt 1 after a double tap or 2 while the stylus button is held, the focus
 * is the fixed anchor and only vertical spread counts. handleTouchEvent ends gestures on up or
 * cancel, recomputes focus and span, starts a gesture once the span moves past the slop, and calls
 * onMove on each move. getScale reads the current and initial spans during those callbacks.
 */
package com.meituan.msc.mmpviews.moveable;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MultiTouchTracker {
    private final Context context;
    private final MultiTouchTracker.MoveListener listener;
    /**
     * 0 means normal mode, 1 anchored by a double tap, 2 anchored while the stylus button is held.
     */
    private int statuInt = 0;
    private float focusX;
    private float focusY;
    // anchor point of a double-tap or stylus scale gesture
    private float anchorX;
    private float anchorY;
    private float spanX;
    private float spanY;
    private float lastSpanX;
    private float lastSpanY;
    private float currentSpan;
    private float lastSpan;
    private float initialSpan;
    private boolean scaleEnabled;
    private boolean doubleTapEnabled;
    private GestureDetector doubleTapDetector;
    private long startTime;
    private long eventTime;
    private boolean isDirectionUp;
    private int touchSlopInt;
    private int touchSlop;
    private boolean active;
    private final Handler handler;

    public MultiTouchTracker(Context context, MultiTouchTracker.MoveListener listener) {
        this(context, listener, (Handler) null);
    }

    public MultiTouchTracker(Context context, MultiTouchTracker.MoveListener listener, Handler handler) {
        this.context = context;
        this.listener = listener;
        // Twice the platform's scaled slop. It is used both as the span change needed to start a
        // gesture and as the minimum span in anchored mode.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        this.handler = handler;
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        // Double-tap anchoring needs a target SDK above 18, and stylus scaling needs one above 22.
        if (targetSdkVersion > 18) {
            this.setDoubleTapEnabled(true);
        }

        if (targetSdkVersion > 22) {
            this.setScaleEnabled(true);
        }

    }

    public boolean handleTouchEvent(MotionEvent event) {
        this.eventTime = event.getEventTime();
        int action = event.getActionMasked();
        if (this.doubleTapEnabled) {
            // The detector sees each event first, so onDoubleTap can switch to anchored mode on
            // the second ACTION_DOWN before the span math below.
            this.doubleTapDetector.onTouchEvent(event);
        }

        int pointerCount = event.getPointerCount();
        boolean stylusButtonDown = (event.getButtonState() & 32) != 0;
        // Releasing the stylus button ends stylus mode just as ACTION_UP (1) or ACTION_CANCEL (3)
        // end a stream.
        boolean stylusScaleEnded = this.statuInt == 2 && !stylusButtonDown;
        boolean streamComplete = action == 1 || action == 3 || stylusScaleEnded;
        if (action == 0 || streamComplete) {
            if (this.active) {
                this.listener.onGestureEnd(this);
                this.active = false;
                this.lastSpan = 0.0F;
                this.statuInt = 0;
            } else if (this.isInGesture() && streamComplete) {
                // On ACTION_DOWN an inactive anchored mode is kept, which preserves the state a
                // double tap has just set. It is cleared only when the stream completes.
                this.active = false;
                this.lastSpan = 0.0F;
                this.statuInt = 0;
            }
        }

        if (streamComplete) {
            return true;
        }

        // Stylus anchoring starts only from an idle, inactive state with the button held.
        if (!this.active && this.scaleEnabled && !this.isInGesture() && !streamComplete && stylusButtonDown) {
            this.anchorX = event.getX();
            this.anchorY = event.getY();
            this.statuInt = 2;
            this.lastSpan = 0.0F;
        }

        // ACTION_DOWN, ACTION_POINTER_DOWN (5), ACTION_POINTER_UP (6) and the stylus ending all
        // reset the baseline spans below.
        boolean configChanged = action == 0 || action == 6 || action == 5 || stylusScaleEnded;
        boolean pointerUp = action == 6;
        // A lifting pointer is still present in its own event, so it is skipped and the divisor
        // shrinks. For example, with 3 pointers and one lifting, the average is taken over 2.
        int skipIndex = pointerUp ? event.getActionIndex() : -1;
        int divisor = pointerUp ? pointerCount - 1 : pointerCount;

        float centerX;
        float centerY;
        if (this.isInGesture()) {
            centerX = this.anchorX;
            centerY = this.anchorY;
            // The direction is taken from whether pointer 0 lies above the anchor, and getScale
            // uses it to choose zoom in or out.
            this.isDirectionUp = event.getY() < centerY;
        } else {
            float sumX = 0.0F;
            float sumY = 0.0F;
            for (int i = 0; i < pointerCount; i++) {
                if (skipIndex != i) {
                    sumX += event.getX(i);
                    sumY += event.getY(i);
                }
            }
            centerY = sumY / (float) divisor;
            centerX = sumX / (float) divisor;
        }

        // average distance of the pointers from the focus point
        float devSumX = 0.0F;
        float devSumY = 0.0F;
        for (int i = 0; i < pointerCount; i++) {
            if (skipIndex != i) {
                devSumX += Math.abs(event.getX(i) - centerX);
                devSumY += Math.abs(event.getY(i) - centerY);
            }
        }
        // The mean distance times 2 gives a span. For two pointers at x = 100 and x = 300, the
        // center is 200, devSumX is 200, 200 / 2 × 2 = 200, which is their distance.
        float newSpanX = devSumX / (float) divisor * 2.0F;
        float newSpanY = devSumY / (float) divisor * 2.0F;
        float span;
        if (this.isInGesture()) {
            // In anchored mode, dragging one finger vertically is what changes the span.
            span = newSpanY;
        } else {
            span = (float) Math.hypot((double) newSpanX, (double) newSpanY);
        }

        boolean wasActive = this.active;
        this.focusX = centerX;
        this.focusY = centerY;
        // In normal mode an active gesture ends on a pointer change or a too-small span. wasActive
        // then lets it restart at once from the new baseline.
        if (!this.isInGesture() && this.active && (span < (float) this.touchSlopInt || configChanged)) {
            this.listener.onGestureEnd(this);
            this.active = false;
            this.lastSpan = span;
        }

        if (configChanged) {
            this.spanX = newSpanX;
            this.lastSpanX = newSpanX;
            this.spanY = newSpanY;
            this.lastSpanY = newSpanY;
            this.currentSpan = span;
            this.initialSpan = span;
            this.lastSpan = span;
        }

        int minSpan = this.isInGesture() ? this.touchSlop : this.touchSlopInt;
        // A gesture starts when the span reaches the minimum and either one just ended or the span
        // has moved more than touchSlop from lastSpan. onGestureStart's return value decides
        // whether it becomes active.
        if (!this.active && span >= (float) minSpan && (wasActive || Math.abs(span - this.lastSpan) > (float) this.touchSlop)) {
            this.spanX = newSpanX;
            this.lastSpanX = newSpanX;
            this.spanY = newSpanY;
            this.lastSpanY = newSpanY;
            this.currentSpan = span;
            this.initialSpan = span;
            this.startTime = this.eventTime;
            this.active = this.listener.onGestureStart(this);
        }

        if (action == 2) {
            this.spanX = newSpanX;
            this.spanY = newSpanY;
            this.currentSpan = span;
            boolean updatePrevious = true;
            if (this.active) {
                // If onMove returns false the baseline is not advanced, so the next getScale
                // measures from the older initialSpan and the change accumulates.
                updatePrevious = this.listener.onMove(this);
            }

            if (updatePrevious) {
                this.lastSpanX = this.spanX;
                this.lastSpanY = this.spanY;
                this.initialSpan = this.currentSpan;
                this.startTime = this.eventTime;
            }
        }

        return true;
    }

    private boolean isInGesture() {
        return this.statuInt != 0;
    }

    public void setDoubleTapEnabled(boolean enabled) {
        this.doubleTapEnabled = enabled;
        if (this.doubleTapEnabled && this.doubleTapDetector == null) {
            GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent event) {
                    MultiTouchTracker.this.anchorX = event.getX();
                    MultiTouchTracker.this.anchorY = event.getY();
                    MultiTouchTracker.this.statuInt = 1;
                    return true;
                }
            };
            this.doubleTapDetector = new GestureDetector(this.context, gestureListener, this.handler);
        }

    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public float getScale() {
        float scale = 1.0F;
        // Anchored example: initialSpan 200, currentSpan 240, finger below the anchor, gives delta
        // |1 − 1.2| × 0.5 = 0.1 and a scale of 1.1. An initialSpan at or under touchSlop gives 1.
        if (this.isInGesture()) {
            boolean scaleUp = this.isDirectionUp && this.currentSpan < this.initialSpan
                    || !this.isDirectionUp && this.currentSpan > this.initialSpan;
            float delta = Math.abs(1.0F - this.currentSpan / this.initialSpan) * 0.5F;
            if (!(this.initialSpan <= (float) this.touchSlop)) {
                if (scaleUp) {
                    scale = 1.0F + delta;
                } else {
                    scale = 1.0F - delta;
                }
            }

            return scale;
        } else {
            // Normal mode is a plain ratio, for example 300 / 200 = 1.5. A zero initial span gives
            // 1, avoiding a division by zero.
            if (this.initialSpan > 0.0F) {
                scale = this.currentSpan / this.initialSpan;
            }

            return scale;
        }
    }

    /**
     * onGestureStart's result sets the active state, and onMove's result decides whether the
     * baseline spans advance after each move.
     */
    public interface MoveListener {
        boolean onMove(MultiTouchTracker tracker);

        boolean onGestureStart(MultiTouchTracker tracker);

        void onGestureEnd(MultiTouchTracker tracker);
    }

    /**
     * By default every gesture is started, and the baseline is never advanced, since onMove
     * returns false.
     */
    public static class MoveListenerAdapter implements MultiTouchTracker.MoveListener {
        @Override
        public boolean onMove(MultiTouchTracker tracker) {
            return false;
        }

        @Override
        public boolean onGestureStart(MultiTouchTracker tracker) {
            return true;
        }

        @Override
        public void onGestureEnd(MultiTouchTracker tracker) {
        }
    }
}
