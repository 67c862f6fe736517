/*
 * View manager for movable views. Some props are applied to the MPMoveView at once, while x, y
 * and, on one path, the scale props are stored in manager fields and applied together in
 * applyPendingProps when updateView runs. Scale props branch on applyHoverClass(): when true,
 * values are clamped and set at once and updateScale runs on each update; otherwise raw values are
 * set and hasScaleLimit makes applyPendingProps clamp the pending scale between the view's limits.
 * The pending fields belong to the manager, not to a view, and are cleared after each apply.
 */
package com.meituan.msc.mmpviews.moveable;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.jse.module.annotations.ReactModule;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

@ReactModule(name = MPMoveViewManager.MOVE_VIEW_NAME)
public class MPMoveViewManager extends MPShellDelegateViewGroupManager {
    public static final String MOVE_VIEW_NAME = "MSCMovableView";
    /**
     * Pixel values from dynamicToPixels. They only take effect in applyPendingProps, and only
     * while the matching has flag is set.
     */
    private double translationX;
    private double translationY;
    private boolean hasTranslationX = false;
    private boolean hasTranslationY = false;
    /**
     * Set only on the branch where applyHoverClass() is false. It makes applyPendingProps re-clamp
     * and re-apply the scale once.
     */
    private boolean hasScaleLimit = false;
    /**
     * When null, applyPendingProps starts from mpMoveView.isTapEnabled() instead.
     */
    private Float pendingScale = null;

    @Override
    protected void updateView(@NonNull View mpMoveView) {
        // Both overloads cast to MPMoveView, so this manager only works with views it created.
        applyPendingProps((MPMoveView) mpMoveView);
    }

    @Override
    protected void updateView(@NonNull ViewGroup mpMoveView) {
        applyPendingProps((MPMoveView) mpMoveView);
    }

    @NonNull
    @Override
    protected View createViewInstance(@NonNull ViewContext viewContext) {
        return createView(viewContext);
    }

    @NonNull
    protected MPMoveView createView(@NonNull ViewContext viewContext) {
        return new MPMoveView(viewContext);
    }

    @ReactProp(name = "movableDirection")
    public void setDirection(MPMoveView mpMoveView, Dynamic dynamic) {
        // A null or non-string value leaves the current direction unchanged.
        if (dynamic == null) {
            return;
        }
        if (dynamic.getType() == ReadableType.String) {
            mpMoveView.setDirection(dynamic.asString());
        }
    }

    @ReactProp(name = "x")
    public void setX(MPMoveView mpMoveView, Dynamic dynamic) {
        // Setting x alone does not move the view; the position is applied on the next updateView.
        translationX = DynamicValueConverter.dynamicToPixels(dynamic);
        hasTranslationX = true;
    }

    @ReactProp(name = "y")
    public void setY(MPMoveView mpMoveView, Dynamic dynamic) {
        translationY = DynamicValueConverter.dynamicToPixels(dynamic);
        hasTranslationY = true;
    }

    @ReactProp(name = "disabled")
    public void setDisabled(MPMoveView mpMoveView, Dynamic dynamic) {
        mpMoveView.setDisabled(DynamicValueConverter.isTruthy(dynamic));
    }

    @ReactProp(name = "animation")
    public void setAnimation(MPMoveView mpMoveView, Dynamic dynamic) {
        mpMoveView.setAnimationEnable(DynamicValueConverter.isTruthy(dynamic));
    }

    @ReactProp(name = "scale")
    public void setScale(MPMoveView mpMoveView, Dynamic dynamic) {
        mpMoveView.setScaleEnable(DynamicValueConverter.isTruthy(dynamic));
    }

    @ReactProp(name = "scaleMin")
    public void setScaleMin(MPMoveView mpMoveView, Dynamic dynamic) {
        // On this branch the value is clamped to 0.1 through 10 at once. For example, 20 becomes
        // 10 and 0.05 becomes 0.1. Boolean true gives 1, false gives 0.1, and any other type gives
        // 0.1.
        if (mpMoveView.applyHoverClass()) {
            float scaleMin = 1;
            if (dynamic.getType() == ReadableType.Boolean) {
                if (dynamic.asBoolean()) {
                    scaleMin = 1.0F;
                } else {
                    scaleMin = 0.1F;
                }
            } else if (dynamic.getType() == ReadableType.Number) {
                scaleMin = (float) DynamicValueConverter.dynamicToNumber(dynamic);
                if (scaleMin > 10.0F) {
                    scaleMin = 10.0F;
                } else if (scaleMin < 0.1F) {
                    scaleMin = 0.1F;
                }
            } else {
                scaleMin = 0.1F;
            }
            mpMoveView.setMinScale(scaleMin);
        } else {
            // The raw minimum is stored without clamping; only the scale value is bounded later,
            // using max(min, 0.1).
            mpMoveView.setMinScale((float) DynamicValueConverter.dynamicToNumber(dynamic));
            hasScaleLimit = true;
        }
    }

    @ReactProp(name = "scaleMax")
    public void setScaleMax(MPMoveView mpMoveView, Dynamic dynamic) {
        if (mpMoveView.applyHoverClass()) {
            // The fallback here is 0, not 1. Boolean false and non-number types give 0, true gives
            // 1, numbers above 10 become 10, and numbers below 0.1 become 0.
            float scaleMax = 0;
            if (dynamic.getType() == ReadableType.Boolean) {
                if (dynamic.asBoolean()) {
                    scaleMax = 1;
                }
            } else if (dynamic.getType() == ReadableType.Number) {
                scaleMax = (float) DynamicValueConverter.dynamicToNumber(dynamic);
                if (scaleMax > 10.0F) {
                    scaleMax = 10.0F;
                } else if (scaleMax < 0.1F) {
                    scaleMax = 0;
                }
            }
            mpMoveView.setMaxScale(scaleMax);
        } else {
            mpMoveView.setMaxScale((float) DynamicValueConverter.dynamicToNumber(dynamic));
            hasScaleLimit = true;
        }
    }

    @ReactProp(name = "scaleValue")
    public void setScaleValue(MPMoveView mpMoveView, Dynamic dynamic) {
        if (mpMoveView.applyHoverClass()) {
            // Non-boolean, non-number values send Float.MAX_VALUE. Boolean false sends
            // Float.MIN_VALUE, the smallest positive float, not a negative number.
            float scaleValue = Float.MAX_VALUE;
            if (dynamic.getType() == ReadableType.Boolean) {
                scaleValue = dynamic.asBoolean() ? 1 : Float.MIN_VALUE;
            } else if (dynamic.getType() == ReadableType.Number) {
                scaleValue = (float) DynamicValueConverter.dynamicToNumber(dynamic);
            }
            mpMoveView.setScaleValue(scaleValue);
        } else {
            // The value is held until applyPendingProps clamps it between the view's min and max
            // scale.
            pendingScale = (float) DynamicValueConverter.dynamicToNumber(dynamic);
            hasScaleLimit = true;
        }
    }

    @ReactProp(name = "inertia")
    public void setInertia(MPMoveView mpMoveView, Dynamic dynamic) {
        mpMoveView.setInertia(DynamicValueConverter.isTruthy(dynamic));
    }

    @ReactProp(name = "outOfBounds")
    public void setOutOfBounds(MPMoveView mpMoveView, Dynamic dynamic) {
        mpMoveView.setOutOfBounds(DynamicValueConverter.isTruthy(dynamic));
    }

    @ReactProp(name = "damping")
    public void setDamping(MPMoveView mpMoveView, Dynamic dynamic) {
        float damping = (float) DynamicValueConverter.dynamicToNumber(dynamic);
        // Only negative damping falls back to 20; zero is passed through.
        if (damping < 0) {
            damping = 20f;
        }
        mpMoveView.setDamping(damping);
    }

    @ReactProp(name = "friction")
    public void setFriction(MPMoveView mpMoveView, Dynamic dynamic) {
        float friction = (float) DynamicValueConverter.dynamicToNumber(dynamic);
        // Unlike damping, zero friction is also replaced, falling back to 2.
        if (friction <= 0) {
            friction = 2f;
        }
        mpMoveView.setFriction(friction);
    }

    protected void applyPendingProps(@NonNull MPMoveView mpMoveView) {
        // Base-class updates run first, then translation and scale are applied on top.
        super.updateView(mpMoveView);
        // When both axes changed, a single call sets the position; otherwise only the axis that
        // changed is written.
        if (hasTranslationX && hasTranslationY) {
            mpMoveView.setTranslationPosition(translationX, translationY);
        } else if (hasTranslationX) {
            mpMoveView.setTranslationPositionX(translationX);
        } else if (hasTranslationY) {
            mpMoveView.setTranslationPositionY(translationY);
        }
        // Clearing the flags stops a later update that carries no new x or y from reapplying the
        // stored translation.
        hasTranslationY = false;
        hasTranslationX = false;

        if (mpMoveView.applyHoverClass()) {
            mpMoveView.updateScale();
        } else if (hasScaleLimit) {
            float maxScale = mpMoveView.getMaxScale();
            float minScale = mpMoveView.getMinScale();
            // The lower bound is applied before the upper one, so the upper bound wins if the
            // limits cross. For example, min 0.5, max 20 and pending 30 give bounds 0.5 and 10, so
            // the result is 10. Min 3, max 2 and value 1 is raised to 3, then lowered to 2.
            float scaleValue = pendingScale == null ? mpMoveView.isTapEnabled() : pendingScale;
            // keep the scale within [max(minScale, 0.1), min(maxScale, 10)]
            if (scaleValue <= Math.max(minScale, 0.1F)) {
                scaleValue = Math.max(minScale, 0.1F);
            }
            if (scaleValue >= Math.min(maxScale, 10.0F)) {
                scaleValue = Math.min(maxScale, 10.0F);
            }
            mpMoveView.setScaleValue(scaleValue);
            mpMoveView.updateScale();
            // Resetting here means the next updateView without scale props skips clamping.
            hasScaleLimit = false;
            pendingScale = null;
        }
    }

    @NonNull
    @Override
    public String getName() {
        return MOVE_VIEW_NAME;
    }

}
