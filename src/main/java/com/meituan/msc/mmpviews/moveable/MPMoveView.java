/*
 * Makes a child of MPMoveAreaView draggable and pinch-scalable, using that parent as the bounds
 * for every position and scale calculation. Touches go from onInterceptTouchEvent to onTouchEvent,
 * which either drags the view through moveByDelta and setViewPosition, hands multi-pointer moves
 * to a MultiTouchTracker whose onMove callback rescales the view, or starts a fling on release.
 * Programmatic moves and scales go through moveTo and updateScale; if the area has no size yet,
 * the target stays in targetX/targetY and is replayed after layout or cancelHide. The clamp
 * helpers treat scaling as growing around the view's center, and position and scale changes are
 * dispatched as MPMoveEvent.
 */
package com.meituan.msc.mmpviews.moveable;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingParent2;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.meituan.msc.config.MSCRenderConfig;
import com.meituan.msc.dev.aop.TouchEventAop;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.scroll.MPNestedScrollView;
import com.meituan.msc.mmpviews.style.AlignmentUtils;
import com.meituan.msc.mmpviews.view.MPViewGroup;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.UIEventDispatcher;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.error.ErrorReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the drag, scale and fling state of one view, and receives nested pre-scroll from
 * MPNestedScrollView descendants so a vertical pull at the top of that list drags this view
 * instead.
 */
public class MPMoveView extends MPViewGroup implements NestedScrollingParent2, MultiTouchTracker.MoveListener {

    private boolean disabled;
    /**
     * Gesture mode read by onTouchEvent: 0 after up or cancel, 2 after the first ACTION_DOWN
     * (single-finger drag), 1 after ACTION_POINTER_DOWN (multi-pointer, sent to scaleHelper).
     */
    private int touchState = 0;
    private boolean animationEnabled = true;
    /**
     * Allowed drag axes; setDirection accepts only "all", "horizontal", "vertical" or "none", and
     * "none" with scaling off makes both touch handlers decline every event.
     */
    private String direction = "none";

    /**
     * Running scale used by pinch gestures in onMove and overwritten by setScale, so a pinch
     * continues from the last programmatic scale.
     */
    private float scale = 1.0f;
    private float minScale = 0.1f;
    private float maxScale = 10.0f;

    private boolean laidOut;
    private boolean attached;

    private boolean scaleEnabled = false;
    private float scaleValue = 1.0f;
    /**
     * Set by setScaleValue and cleared only when updateScale actually applies a value
     * (scaleSupported branch), so a value set before the view has a size stays pending.
     */
    private boolean scaleDirty = false;

    private float touchX;
    private float touchY;

    /**
     * One AnimationRunner per type key ("move" or "scale"), created on first use and reused
     * afterwards.
     */
    private Map<String, AnimationRunner> animators = new HashMap<>();

    /**
     * Last requested translation from moveTo, kept so removeHoverClass can apply it again once the
     * move area has been measured.
     */
    private double targetX;
    private double targetY;

    /**
     * inertia enables the release fling, friction scales its distance and duration, damping sets
     * the runner duration, and outOfBounds allows 30px of overdrag and snaps back on release.
     */
    private boolean inertia = false;
    private float friction;
    private float damping = 20;
    private boolean outOfBounds = false;

    /**
     * True while a fling is pending or running; clamp helpers drop the overdrag slack while it is
     * set so the fling stays inside the area.
     */
    private boolean animating = false;
    private ValueAnimator flingAnimator;

    float downRawX;
    float downRawY;
    /**
     * Axis value sent with drag events: -1 until the first move of a gesture fixes it to 3 or 4,
     * reset to -1 when the gesture ends.
     */
    private int lockedAxis = -1;

    // for friction
    float downViewX;
    /**
     * downViewX, downViewY and downTime record the view position and time at ACTION_DOWN;
     * computeFling uses them to derive the release velocity.
     */
    float downViewY;
    private long downTime = 0;
    /**
     * Set once a second pointer goes down; the release fling is skipped for the rest of that
     * gesture.
     */
    private boolean multiTouch = false;
    private boolean scaleSupported;
    private boolean scaleEventEnabled;

    private boolean scaleTranslate;

    /**
     * Reads three flags from AlignmentUtils: scaleSupported picks the updateScale branch,
     * scaleEventEnabled goes with every MPMoveEvent, and scaleTranslate picks whether translations
     * ignore the scale offset.
     */
    public MPMoveView(ViewContext reactContext) {
        super(reactContext);
        scaleSupported = AlignmentUtils.isAlignDisabled(reactContext, "ScaleValue");
        scaleEventEnabled = AlignmentUtils.isAlignDisabled(reactContext, "ScaleEvent");
        scaleTranslate = AlignmentUtils.isAlignDisabled(reactContext, "ScaleTranslate");
        // One-shot listener: on the first layout change it replays any pending target position,
        // then unregisters itself.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                removeHoverClass();
                removeOnLayoutChangeListener(this);
            }
        });
        scaleHelper = new MultiTouchTracker(reactContext, this);
    }

    private MultiTouchTracker scaleHelper;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Marks that layout has happened; error reports about a missing move area are sent only
        // once both laidOut and attached are true.
        laidOut = true;
    }

    void setDirection(String direction) {
        if ("all".equals(direction) || "horizontal".equals(direction) || "vertical".equals(direction) ||
                "none".equals(direction)) {
            this.direction = direction;
        }
    }

    public void setScaleEnable(boolean enable) {
        scaleEnabled = enable;
    }

    public void setScaleValue(float value) {
        scaleDirty = true;
        scaleValue = value;
    }

    public void setMinScale(float scale) {
        minScale = scale;
    }

    public void setMaxScale(float scale) {
        maxScale = scale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getMinScale() {
        return minScale;
    }

    /**
     * Returns the last value given to setScaleValue.
     */
    public float isTapEnabled() {
        return scaleValue;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setAnimationEnable(boolean enable) {
        animationEnabled = enable;
    }

    /**
     * @param x      The new translation x position for this view, in pixels.
     */
    public void setTranslationPositionX(double x) {
        // Only x changes; y is passed so that moveTo lands on the current position. Without
        // scaleTranslate, moveTo adds realTranslationY back, so subtracting it here gives finalY =
        // top + translationY.
        if (scaleTranslate) {
            moveTo(x, getTranslationY(), "", true);
        } else {
            float realTranslationY = getHeight() * (getScaleY() - 1) / 2;
            moveTo(x, getTranslationY() - realTranslationY, "", true);
        }
    }

    /**
     * @param y      The new translation y position for this view, in pixels.
     */
    public void setTranslationPositionY(double y) {
        if (scaleTranslate) {
            moveTo(getTranslationX(), y, "", true);
        } else {
            // Mirrors setTranslationPositionX: the current x is shifted by the scale offset so
            // moveTo's own offset cancels it and only y changes.
            float realTranslationX = getWidth() * (getScaleX() - 1) / 2;
            moveTo(getTranslationX() - realTranslationX, y, "", true);
        }

    }

    /**
     * @param x      The new translation x,y position for this view, in pixels.
     * @param y      The new translation x,y position for this view, in pixels.
     */
    public void setTranslationPosition(double x, double y) {
        moveTo(x, y, "", true);
    }

    /**
     * Moves to translation (x, y) relative to the view's layout position, either animated through
     * the "move" runner or at once through setViewPosition; the source string is passed into the
     * position event.
     */
    private void moveTo(double x, double y, String source, final boolean animation) {
        // Stored before the readiness check, so a request made before the area is measured is not
        // lost and is replayed by removeHoverClass.
        targetX = x;
        targetY = y;
        if (!isMoveAreaReady()) {
            if (laidOut && attached) {
                ErrorReporter.report(getContext(), "[MPMoveView] MoveArea is null or height is 0");
                MSCLogger.d("MPMoveView", "setTranslationPosition fail.");
            }
            return;
        }
        final View moveArea = getMoveArea();
        if (moveArea == null) {
            return;
        }

        final float finalX;
        final float finalY;
        // With scaleTranslate the translation is applied to the unscaled frame. Otherwise it
        // refers to the scaled visual left or top edge: for left 0, width 100, scale 2,
        // realTranslationX is 50, so x = 10 gives finalX 60.
        if (scaleTranslate) {
            finalX = (float) (getLeft() + x);
            finalY = (float) (getTop() + y);
        } else {
            float realTranslationX = getWidth() * (getScaleX() - 1) / 2;
            float realTranslationY = getHeight() * (getScaleY() - 1) / 2;
            finalX = (float) (getLeft() + x + realTranslationX);
            finalY = (float) (getTop() + y + realTranslationY);
        }

        if (finalX != getX() || finalY != getY()) {
            // Stops any running "move" animation so its callbacks no longer compete with this new
            // target.
            dispatchHoverClass("move");

            if (!animation || !animationEnabled) {
                setViewPosition(finalX, finalY, source);
                return;
            }

            // The animated path clamps the end point up front, because the interpolated frames go
            // through setViewPosition, which clamps each frame again.
            final float transX = clampX(finalX, moveArea);
            final float transY = clampY(finalY, moveArea);
            final float oX = getX();
            final float oY = getY();
            startAnimation("move", new FractionListener() {
                @Override
                public void onFraction(float fraction) {
                    // Linear interpolation from the position at start to the clamped target;
                    // fraction 0.5 places the view halfway.
                    float currentX = oX - (oX - transX) * fraction;
                    float currentY = oY - (oY - transY) * fraction;
                    setViewPosition(currentX, currentY, source);
                }
            });
        }
    }

    /**
     * Called when the view is attached: sets attached, then applies the pending target and scale
     * once the move area has a height, waiting for the area's next layout if needed.
     */
    public void cancelHide() {
        attached = true;
        final View moveArea = getMoveArea();
        if (moveArea == null) {
            ErrorReporter.report(getContext(), "[MPMoveView] MoveArea is null");
            MSCLogger.d("MPMoveView", "onAddToParent moveArea is null");
            return;
        }
        if (moveArea.getHeight() > 0) {
            removeHoverClass();
            updateScale();
        } else {
            // The area has no height yet, so the pending move and scale wait for its next layout
            // change; the listener removes itself after one call.
            moveArea.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                           int oldRight, int oldBottom) {
                    removeHoverClass();
                    updateScale();
                    moveArea.removeOnLayoutChangeListener(this);
                }
            });
        }
    }

    /**
     * Replays the stored target without animation; a target of (0, 0) is skipped, so the view
     * keeps whatever position it already has.
     */
    private void removeHoverClass() {
        if (targetX != 0 || targetY != 0) {
            moveTo(targetX, targetY, "", false);
        }
    }

    /**
     * Both the area and this view need a non-zero height before a target can be turned into
     * coordinates.
     */
    private boolean isMoveAreaReady() {
        View moveArea = getMoveArea();
        return moveArea != null && moveArea.getHeight() > 0 && getHeight() > 0;
    }

    /**
     * The runner's duration is fixed when it is first created for a type, so a later setDamping
     * does not change an existing runner.
     */
    private void startAnimation(String type, FractionListener listener) {
        AnimationRunner runner = animators.get(type);
        if (runner == null) {
            runner = new AnimationRunner(getAnimationDuration(damping));
            animators.put(type, runner);
        }
        runner.setListener(listener);
        runner.start();
    }

    /**
     * Stops the runner for the type if one exists; used to cancel an animation in progress before
     * starting a new move or scale.
     */
    private void dispatchHoverClass(String type) {
        AnimationRunner runner = animators.get(type);
        if (runner != null) {
            runner.stop();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Disabled views, and views that can neither move nor scale, let children have every
        // event.
        if (disabled || ("none".equals(direction) && !scaleEnabled)) {
            if (getMoveArea() == null) {
                if (laidOut && attached) {
                    ErrorReporter.report(getContext(), "[MPMoveView] MoveArea is null");
                    MSCLogger.d("MPMoveView", "onInterceptTouchEvent moveArea is null");
                }
            }
            return false;
        }
        if (getMoveArea() == null) {
            if (laidOut && attached) {
                ErrorReporter.report(getContext(), "[MPMoveView] MoveArea is null");
                MSCLogger.d("MPMoveView", "onInterceptTouchEvent moveArea is null");
            }
            return false;
        }
        // Only the masked action is read, so ACTION_POINTER_DOWN is recognised for any pointer
        // index.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchState = 2;
                touchX = event.getX();
                touchY = event.getY();
                // A new touch cancels any running fling so the finger takes over at once.
                if (flingAnimator != null) {
                    flingAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // During a move, the gesture is stolen from children unless this view or a
                // descendant is a NestedScrollingChild, which is then left to scroll and report
                // through onNestedPreScroll.
                if (!collectHoverViews(this)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchState = 1;
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    @SuppressLint("WrongConstant")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to TouchEventAop.recordTouchMove before the disabled and direction
        // checks.
        TouchEventAop.recordTouchMove(this, event);
        if (disabled || ("none".equals(direction) && !scaleEnabled)) {
            if (getMoveArea() == null) {
                if (laidOut && attached) {
                    ErrorReporter.report(getContext(), "[MPMoveView] MoveArea is null");
                    MSCLogger.d("MPMoveView", "onTouchEvent moveArea is null");
                }
            }
            return false;
        }
        if (getMoveArea() == null) {
            if (laidOut && attached) {
                ErrorReporter.report(getContext(), "[MPMoveView] MoveArea is null");
                MSCLogger.d("MPMoveView", "onTouchEvent moveArea is null");
            }
            return false;
        }

        // isConsumed decides at the end whether the parent is asked not to intercept (true) or is
        // allowed to intercept (false).
        boolean isConsumed = true;
        float x = 0;
        float y = 0;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
                touchState = 2;
                if (!"none".equals(direction)) {
                    touchX = event.getX();
                    downViewX = getX();
                    downViewY = getY();
                    touchY = event.getY();
                    downTime = System.currentTimeMillis();
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                }
                animating = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // touchState 1 means a second pointer went down; moves go to the scale tracker
                // only when scaling is enabled, otherwise the event is left to the parent.
                if (touchState == 1) {
                    // 多指操作
                    if (scaleEnabled) {
                        scaleHelper.handleTouchEvent(event);
                    } else {
                        isConsumed = false;
                    }
                } else if (touchState == 2 && !"none".equals(direction)) {
                    // MotionEvent x and y are relative to this view, which is itself moved by the
                    // delta, so touchX and touchY from ACTION_DOWN can stay fixed: once the view
                    // catches up, the next delta is measured from its new place.
                    x = event.getX() - touchX;
                    y = event.getY() - touchY;
                    // When isPointerMoved reports that the drag runs into an edge, the event is
                    // marked not consumed so the parent may take over the gesture.
                    isConsumed = !isPointerMoved(x, y);
                    moveByDelta(x, y);

                    if (MSCRenderConfig.isMovableViewApiCompletionEnabled()) {
                        // movable-view.onchange
                        float rawXDelta = event.getRawX() - downRawX;
                        float rawYDelta = event.getRawY() - downRawY;
                        float rawXDeltaAbs = Math.abs(rawXDelta);
                        float rawYDeltaAbs = Math.abs(rawYDelta);
                        // The axis is fixed once per gesture from raw screen deltas: a move of
                        // 10px in x and 4px in y gives 3, a mainly vertical move gives 4.
                        if (lockedAxis == -1) {
                            lockedAxis = rawXDeltaAbs > rawYDeltaAbs ?
                                    3 :
                                    4;
                        }
                        int tag = getDelegate().getReactTag();
                        UIEventDispatcher.getEventDispatcherForReactTag((ReactContext) getContext(), tag)
                                .dispatchEvent(MPMoveEvent.obtain(tag, lockedAxis, null, getScaleX(), getTranslationX(),
                                        getTranslationY(), this, scaleEventEnabled));
                    }
                } else {
                    isConsumed = false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchState = 1;
                multiTouch = true;
                if (scaleEnabled) {
                    scaleHelper.handleTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_POINTER_UP also sets touchState to 0, so after one finger of a pinch
                // lifts, further moves are no longer handled as drag or scale.
                touchState = 0;
                if (!"none".equals(direction) || scaleEnabled) {
                    if (MSCRenderConfig.isMovableViewApiCompletionEnabled() && !multiTouch) {
                        // A fling is considered only when the raw movement along an allowed axis
                        // is more than 2px since ACTION_DOWN; taps and tiny jitters do nothing.
                        boolean valid = (isDirectionAllowed("horizontal") &&
                                Math.abs(event.getRawX() - downRawX) > 2) || (isDirectionAllowed("vertical") &&
                                Math.abs(event.getRawY() - downRawY) > 2);
                        if (valid) {
                            // Friction below 1, including the default 0, is treated as 2.
                            float currentFriction = friction < 1 ? 2 : friction;
                            long duration = System.currentTimeMillis() - downTime;
                            View moveArea = getMoveArea();
                            if (moveArea == null) {
                                break;
                            }
                            // Set before the clamps below so they give the bounds without overdrag
                            // slack.
                            animating = true;
                            int minX = (int) clampX(0, moveArea);
                            int maxX = (int) clampX(moveArea.getWidth(), moveArea);
                            int minY = (int) clampY(0, moveArea);
                            int maxY = (int) clampY(moveArea.getHeight(), moveArea);
                            FlingResult resultX = computeFling(getX(), downViewX, duration, currentFriction);
                            FlingResult resultY = computeFling(getY(), downViewY, duration, currentFriction);

                            // 超出边界
                            if ((getY() >= maxY && resultY.position > 0) ||
                                    (getY() <= minY && resultY.position < 0) ||
                                    (getX() >= maxX && resultX.position > 0) ||
                                    (getX() <= minX && resultX.position < 0)) {
                                animating = false;
                                if (outOfBounds) {
                                    clampToBounds();
                                }
                            } else if (inertia) {
                                // The fling duration is the longer of the two axes, so both axes
                                // end together.
                                startFlingAnimation(getX(), getY(), resultX.position, resultY.position,
                                        (long) Math.max(resultX.duration, resultY.duration));
                            }
                        }
                    }
                } else {
                    isConsumed = false;
                }
                // The next gesture picks its drag axis afresh.
                lockedAxis = -1;
                break;
            default:
                isConsumed = false;
        }

        if (isConsumed) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        } else {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
    }

    /**
     * Interpolates from the release position to the fling end with MoveInterpolator, calling
     * moveTo without animation each frame. The instance is kept in flingAnimator so the next
     * ACTION_DOWN can cancel it.
     */
    private void startFlingAnimation(final float startX, final float startY, final float endX, final float endY,
                                     final long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1f);
        flingAnimator = animator;
        animator.setInterpolator(new MoveInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                float currentX = startX + (endX - startX) * f;
                float currentY = startY + (endY - startY) * f;
                moveTo(currentX, currentY, "friction", false);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clears animating only when the fling ends, which restores the overdrag slack for
                // later drags.
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * Pulls the view back inside the area's strict bounds (no slack) with the animated move path,
     * tagged "out-of-bounds".
     */
    private void clampToBounds() {
        float oldX = getX();
        float oldY = getY();
        final View moveArea = getMoveArea();
        if (moveArea == null) {
            return;
        }
        int minX = (int) clampXWithOverflow(0, moveArea, false);
        int maxX = (int) clampXWithOverflow(moveArea.getWidth(), moveArea, false);
        int minY = (int) clampYWithOverflow(0, moveArea, false);
        int maxY = (int) clampYWithOverflow(moveArea.getHeight(), moveArea, false);
        float newX = Math.min(maxX, Math.max(minX, oldX));
        float newY = Math.min(maxY, Math.max(minY, oldY));
        moveTo(newX, newY, "out-of-bounds", true);
    }

    /**
     * Runner duration in ms: 500 when the flag is off, otherwise 10000 / max(damping, 5). Damping
     * 20 gives 500, damping 2 is raised to 5 and gives 2000.
     */
    private long getAnimationDuration(float damping) {
        if (!MSCRenderConfig.isMovableViewApiCompletionEnabled()) {
            return 500;
        }
        return (long) (10f / Math.max(damping, 5) * 1000);
    }

    private boolean isDirectionAllowed(String dir) {
        return direction.equals(dir) || "all".equals(direction);
    }

    /**
     * use friction to calc the long duration and the distance move
     */
    public static FlingResult computeFling(double value, double downValue, double duration, float friction) {
        final double DECELERATION = 0.006;
        final float DURATION = 700;
        double distance = value - downValue;
        double velocity = Math.abs(distance) / duration;
        float newDuration = DURATION / friction;
        float deceleration = (float) (DECELERATION * friction);
        double dValue = velocity / deceleration;
        // value < downValue?-1:1 => if distance > 0 means the view moved to right, distance < 0 means the view moved
        // to left.
        float newValue = Math.round((float) (value + dValue * (distance < 0 ? -1 : 1)));
        return new FlingResult(newValue, newDuration);
    }

    /**
     * Depth-first search from the given view, itself included, returning true as soon as any view
     * in the tree is a NestedScrollingChild.
     */
    private boolean collectHoverViews(View view) {
        if (view == null) {
            return false;
        }
        if (view instanceof NestedScrollingChild) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0, count = vg.getChildCount(); i < count; i++) {
                if (collectHoverViews(vg.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks the drag delta against the scaled edges, using getWidth() * (scale - 1) / 2 as the
     * extra size added on each side. It returns true when an allowed axis finds its edge inside
     * the area and within the delta of the area's border.
     */
    private boolean isPointerMoved(float x, float y) {
        View moveArea = getMoveArea();
        if (moveArea == null) {
            if (laidOut && attached) {
                ErrorReporter.report(getContext(), "[MPMoveView] MoveArea is null");
                MSCLogger.d("MPMoveView", "isShouldConsumeWhenDrag moveArea is null");
            }
            return false;
        }
        boolean isScrollLeft = getX() - getWidth() * (getScaleX() - 1) / 2 >= 0;
        boolean isScrollLeftFinished = getX() - getWidth() * (getScaleX() - 1) / 2 - x <= 0;
        boolean isScrollRight = getX() + getWidth() * (getScaleX() + 1) / 2 <= getMoveArea().getWidth();
        boolean isScrollRightFinished = getX() + getWidth() * (getScaleX() + 1) / 2 - x >= getMoveArea().getWidth();
        boolean isHorizontalConsumed =
                ("all".equals(direction) || "horizontal".equals(direction)) && (x < 0 ? isScrollRight &&
                        isScrollRightFinished : isScrollLeft && isScrollLeftFinished);

        boolean isScrollTop = getY() - getHeight() * (getScaleY() - 1) / 2 >= 0;
        boolean isScrollTopFinished = getY() - getHeight() * (getScaleY() - 1) / 2 - y <= 0;
        boolean isScrollBottom = getY() + getHeight() * (getScaleY() + 1) / 2 <= getMoveArea().getHeight();
        boolean isScrollBottomFinished = getY() + getHeight() * (getScaleY() + 1) / 2 - y
                >= getMoveArea().getHeight();
        boolean isVerticalConsumed =
                ("all".equals(direction) || "vertical".equals(direction)) && (y < 0 ? isScrollBottom &&
                        isScrollBottomFinished : isScrollTop && isScrollTopFinished);
        return isHorizontalConsumed || isVerticalConsumed;
    }

    /**
     * Moves by a delta from the current position; the source becomes "touch-out-of-bounds" when
     * the view already sits at a strict bound and the delta pushes further outward.
     */
    private void moveByDelta(float dx, float dy) {
        float x = getX() + dx;
        float y = getY() + dy;
        String source = "touch";

        View moveArea = getMoveArea();
        if (MSCRenderConfig.isMovableViewApiCompletionEnabled() && moveArea != null) {
            int minX = (int) clampXWithOverflow(0, moveArea, false);
            int maxX = (int) clampXWithOverflow(moveArea.getWidth(), moveArea, false);
            int minY = (int) clampYWithOverflow(0, moveArea, false);
            int maxY = (int) clampYWithOverflow(moveArea.getHeight(), moveArea, false);

            if ((getY() >= maxY && dy > 0) || (getY() <= minY && dy < 0) || (getX() >= maxX && dx > 0) ||
                    (getX() <= minX && dx < 0)) {
                source = "touch-out-of-bounds";
            }
        }

        setViewPosition(x, y, source);
    }

    /**
     * The only place drag and non-animated moves write x and y: each allowed axis is clamped and
     * set, and a type 1 MPMoveEvent with the source is sent only if the position really changed.
     */
    private void setViewPosition(float x, float y, String source) {
        final View moveArea = getMoveArea();
        if (moveArea == null) {
            if (laidOut && attached) {
                ErrorReporter.report(getContext(), "[MPMoveView] MoveArea is null 6");
                MSCLogger.d("MPMoveView", "setViewPosition moveArea is null");
            }
            return;
        }
        final float oX = getX();
        final float oY = getY();
        // Axes outside the allowed direction are neither clamped nor set, so a "vertical" view
        // keeps its x whatever x is passed.
        if ("all".equals(direction) || "horizontal".equals(direction)) {
            x = clampX(x, moveArea);
            setX(x);
        }
        if ("all".equals(direction) || "vertical".equals(direction)) {
            y = clampY(y, moveArea);
            setY(y);
        }

        // position changed
        if (oX != x || oY != y) {
            int tag = getDelegate().getReactTag();
            UIEventDispatcher.getEventDispatcherForReactTag((ReactContext) getContext(), tag)
                    .dispatchEvent(MPMoveEvent.obtain(tag, 1, source, 0, getTranslationX(), getTranslationY
                            (), this, scaleEventEnabled));
        }
    }

    /**
     * Clamps with the current outOfBounds setting, so overdrag slack applies only when the view
     * allows it.
     */
    private float clampX(float x, @NonNull View moveArea) {
        return clampXWithOverflow(x, moveArea, outOfBounds);
    }

    /**
     * @param x        原始位置
     * @param moveArea 移动区域
     */
    private float clampXWithOverflow(float x, @NonNull View moveArea, boolean needOutBounds) {
        // The scaled view extends getWidth() * (scale - 1) / 2 beyond its frame on each side. The
        // clamp works on that visual left edge and then converts back to frame x.
        float scale = getScaleX();
        // 缩放后实际width
        float realWidth = getWidth() * scale;
        // scale之后每边宽/长多出原图的大小 * (scale - 1) / 2
        float realTranslateX = getWidth() * (scale - 1) / 2;
        float translateX = x - realTranslateX;
        int maxMoveDistance = 0;
        // Overdrag slack is min(width, 30) px and applies only with the flag on, overflow
        // requested and no fling running.
        if (MSCRenderConfig.isMovableViewApiCompletionEnabled() && needOutBounds && !animating) {
            if (getWidth() <= 30) {
                maxMoveDistance = getWidth();
            } else if (getWidth() > 30) {
                maxMoveDistance = 30;
            }
        }
        // A view that fits is kept inside [-slack, areaWidth - realWidth + slack]. A wider view is
        // kept so it always covers the area: its left edge stays between areaWidth - realWidth and
        // 0.
        if (realWidth <= moveArea.getWidth()) {
            translateX = Math.min(Math.max(translateX, 0 - maxMoveDistance),
                    moveArea.getWidth() - realWidth + maxMoveDistance);
        } else {
            translateX = Math.min(Math.max(translateX, moveArea.getWidth() - realWidth), 0);
        }

        // Example: width 100, scale 1.5, area 300, no slack, x = -10 gives visual left -35,
        // clamped to 0, returned frame x 25.
        return translateX + realTranslateX;
    }

    private float clampY(float y, @NonNull View moveArea) {
        return clampYWithOverflow(y, moveArea, outOfBounds);
    }

    /**
     * Same clamp as clampXWithOverflow on the vertical axis, but the slack is still taken from
     * getWidth().
     */
    private float clampYWithOverflow(float y, @NonNull View moveArea, boolean needOutBounds) {
        float scale = getScaleY();
        float realHeight = getHeight() * scale;
        float realTranslateY = getHeight() * (scale - 1) / 2;
        float translateY = y - realTranslateY;
        int maxMoveDistance = 0;
        if (MSCRenderConfig.isMovableViewApiCompletionEnabled() && needOutBounds && !animating) {
            maxMoveDistance = getWidth() > 30 ? 30 : getWidth();
        }
        if (realHeight <= moveArea.getHeight()) {
            translateY = Math.min(Math.max(translateY, -maxMoveDistance),
                    moveArea.getHeight() - realHeight + maxMoveDistance);
        } else {
            translateY = Math.min(Math.max(translateY, moveArea.getHeight() - realHeight), 0);
        }
        return translateY + realTranslateY;
    }

    /**
     * The move area is the direct parent only when it is an MPMoveAreaView; any other parent gives
     * null, and callers then skip the operation.
     */
    private View getMoveArea() {
        View moveArea;
        ViewParent parent = getParent();
        if (parent instanceof MPMoveAreaView) {
            moveArea = (View) parent;
        } else {
            moveArea = null;
        }
        return moveArea;
    }

    /**
     * Applies scaleValue to the view, at once or animated through the "scale" runner. With
     * scaleSupported the value is clamped to [minScale, maxScale] and applied only once per
     * setScaleValue call; otherwise it is applied unclamped each time.
     */
    public void updateScale() {
        if (scaleSupported) {
            // Returns early while scaling is off, the view has no size, or no new value is
            // pending; scaleDirty stays set so a later call can still apply it.
            if (!scaleEnabled || getWidth() <= 0 || getHeight() <= 0 || !scaleDirty) {
                if ((getWidth() <= 0 || getHeight() <= 0) && laidOut) {
                    ErrorReporter.report(getContext(), "[MPMoveView] can't scale");
                }
                return;
            }
            scaleDirty = false;

            dispatchHoverClass("scale");
            final float curScale;
            // maxScale 0 forces scale 0. Otherwise the value is clamped: with min 0.5 and max 3, a
            // value of 5 becomes 3.
            if (maxScale == 0) {
                curScale = 0;
            } else {
                curScale = Math.max(minScale, Math.min(scaleValue, maxScale));
            }

            final float fromScale = getScaleX();
            if (curScale == fromScale) {
                return;
            }
            // A scale of 0 or below is set without animation.
            if (!animationEnabled || curScale <= 0) {
                setScale(curScale);
                return;
            }

            startAnimation("scale", new FractionListener() {
                @Override
                public void onFraction(float fraction) {
                    float value = fromScale + (curScale - fromScale) * fraction;
                    setScale(value);
                }
            });
        } else {
            if (!scaleEnabled || getWidth() <= 0 || getHeight() <= 0) {
                if ((getWidth() <= 0 || getHeight() <= 0) && laidOut) {
                    ErrorReporter.report(getContext(), "[MPMoveView] can't scale");
                }
                return;
            }

            dispatchHoverClass("scale");
            final float curScale = scaleValue;
            final float fromScale = getScaleX();
            if (curScale == fromScale) {
                return;
            }
            if (!animationEnabled || curScale <= 0) {
                setScale(curScale);
                return;
            }

            startAnimation("scale", new FractionListener() {
                @Override
                public void onFraction(float fraction) {
                    float value = fromScale + (curScale - fromScale) * fraction;
                    setScale(value);
                }
            });
        }
    }

    /**
     * Sets both axes to the same scale, moves the translation so the scaled view stays inside the
     * area, and stores the value in scale so pinches continue from it.
     */
    private void setScale(float value) {
        setScaleX(value);
        setScaleY(value);
        float[] xy = getTranslateXY();
        setTranslationX(xy[0]);
        setTranslationY(xy[1]);
        scale = value;
        dispatchScaleEvent(scale);
    }

    /**
     * Sends a type 2 MPMoveEvent with the scale and current translation.
     */
    private void dispatchScaleEvent(float value) {
        int tag = getDelegate().getReactTag();
        UIEventDispatcher.getEventDispatcherForReactTag((ReactContext) getContext(), tag).dispatchEvent(
                MPMoveEvent.obtain(tag, 2, null,
                value, getTranslationX(), getTranslationY(), this, scaleEventEnabled));
    }

    @Override
    public boolean onMove(MultiTouchTracker detector) {
        float factor = detector.getScale();
        scale *= factor;
        scale = Math.max(minScale, Math.min(scale, maxScale));
        setScaleX(scale);
        setScaleY(scale);
        float[] xy = getTranslateXY();
        setTranslationX(xy[0]);
        setTranslationY(xy[1]);
        dispatchScaleEvent(scale);
        return false;
    }

    @Override
    public boolean onGestureStart(MultiTouchTracker detector) {
        return true;
    }

    @Override
    public void onGestureEnd(MultiTouchTracker detector) {

    }

    /**
     * Returns the translation that keeps the scaled view in the area, starting from the current
     * one.
     */
    private float[] getTranslateXY() {
        float lastTx = getTranslationX();
        float lastTy = getTranslationY();
        float[] xy = {lastTx, lastTy};
        /*When applying a scale value to a specific view, you need to think about its distance up to its four boundaries,
        so that it will not shift out of bounds due to scaling.*/
        View moveArea = getMoveArea();
        if (moveArea == null) {
            if (laidOut && attached) {
                ErrorReporter.report(getContext(), "[MPMoveView] MoveArea is null 7");
                MSCLogger.d("MPMoveView", "getTranslateXY moveArea is null");
            }
            return xy;
        }
        int width = moveArea.getWidth();
        int height = moveArea.getHeight();
        // Half of the width growth sticks out on each side. A positive translateXLeft is how far
        // the scaled left edge is past the area's left; the view is shifted right by it.
        // translateXRight does the same for the right edge, shifting left.
        if (getWidth() * getScaleX() <= width) {
            float left = getWidth() * getScaleX() - getWidth();
            float translateXLeft = left / 2 - getLeft() - lastTx;
            float translateXRight = left / 2 - (width - getRight()) + lastTx;
            if (translateXLeft > 0) {
                xy[0] = translateXLeft + lastTx;
            }
            if (translateXRight > 0) {
                xy[0] = lastTx - translateXRight;
            }
        } else {
            //When child.getWidth * child.getScaleX() > width, it means that the child is larger than the
            //parent after scaling.
            //size, then press the center of the parent to align
            xy[0] = width / 2 - getLeft() - getWidth() / 2;
        }

        //When the child's height * child.getScaleY() <= height, it means that the child is still smaller
        //than the parent after scaling. Then you need to limit the displacement of 4 boundaries to ensure that the parent will not go beyond the boundaries.
        //When the child's height * child.getScaleY() > height, it means that the child is larger than the parent after scaling.
        //For size, press the center of the parent to align.
        if (getHeight() * getScaleY() <= height) {
            // Same as the horizontal case: the overhang past the top or bottom becomes a downward
            // or upward shift.
            float top = getHeight() * getScaleY() - getHeight();
            float translateYTop = top / 2 - getTop() - lastTy;
            float translateYBottom = top / 2 - (height - getBottom()) + lastTy;
            if (translateYTop > 0) {
                xy[1] = translateYTop + lastTy;
            }
            if (translateYBottom > 0) {
                xy[1] = lastTy - translateYBottom;
            }
        } else {
            xy[1] = height / 2 - getTop() - getHeight() / 2;
        }

        return xy;
    }

    public boolean applyHoverClass() {
        // Returns the scaleSupported flag read in the constructor.
        return scaleSupported;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // Only vertical nested scrolls are accepted; horizontal ones go unanswered.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {

    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                               int type) {

    }

    /**
     * Acts only when the target is an MPNestedScrollView scrolled to its top. A downward pull (dy
     * < 0) drags this view during touch scrolling and takes the whole dy. An upward scroll while
     * translationY is positive moves it back, and the dy is consumed for both touch and fling
     * types.
     */
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (!(target instanceof MPNestedScrollView)) {
            return;
        }
        if (((MPNestedScrollView) target).getScrollY() != 0) {
            return;
        }
        if (dy < 0) {
            if (type == ViewCompat.TYPE_TOUCH) {
                moveByDelta(-dx, -dy);
                consumed[1] += dy;
            }
        } else {
            if (getTranslationY() > 0) {
                if (type == ViewCompat.TYPE_TOUCH) {
                    moveByDelta(-dx, -dy);
                }
                consumed[1] += dy;
            }
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {

    }

    public void setInertia(boolean inertia) {
        this.inertia = inertia;
    }

    public void setFriction(float friction) {
        this.friction = friction;
    }

    public void setDamping(float damping) {
        this.damping = damping;
    }

    public void setOutOfBounds(boolean outOfBounds) {
        this.outOfBounds = outOfBounds;
    }

    public interface FractionListener {
        void onFraction(float fraction);
    }

    /**
     * Drives a fraction from 0 to 1 over a fixed duration by reposting itself on this view every
     * 10 ms until the fraction reaches 1 or stop is called.
     */
    final class AnimationRunner implements Runnable {
        private final long duration;
        private FractionListener listener;
        private boolean running = true;
        private long startTime = -1;

        public AnimationRunner(long duration) {
            this.duration = duration;
        }

        public void setListener(FractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // Elapsed ms times 1000 divided by duration gives a per-mille progress, clamped to [0,
            // 1000]. With duration 500 and 250 ms elapsed, 250000 / 500 = 500, which is fraction
            // 0.5.
            long runningTime = (System.currentTimeMillis() - startTime) * 1000;
            runningTime = Math.max(Math.min(runningTime / duration, 1000), 0);
            float progress = runningTime / 1000f;
            if (listener != null) {
                listener.onFraction(progress);
            }
            // The last call always gets fraction 1, so listeners finish exactly on their target
            // value.
            if (running && progress < 1) {
                postDelayed(this, 10);
            } else {
                running = false;
            }
        }

        /**
         * Restarting resets the start time, so a reused runner counts from zero with its newly set
         * listener.
         */
        public void start() {
            startTime = System.currentTimeMillis();
            running = true;
            postDelayed(this, 10);
        }

        /**
         * Removes pending callbacks, so no more fractions are delivered after stop.
         */
        public void stop() {
            running = false;
            startTime = -1;
            removeCallbacks(this);
        }

    }

    /**
     * Result of computeFling: the end position in pixels and the animation duration in
     * milliseconds.
     */
    public static class FlingResult {
        public final float position;
        public final float duration;

        public FlingResult(float position, float duration) {
            this.position = position;
            this.duration = duration;
        }
    }
}
