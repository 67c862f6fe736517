/*
 * Holds the start and end angles of a rotation plus its pivot; the constructor sets the type to
 * ROTATE, and RotateAnimator reads the values through these getters.
 */
package com.sankuai.meituan.mapsdk.api.model.animation;

public class RotateAnimation extends Animation {
    private float fromDegree;
    private float toDegree;
    private float pivotX;
    private float pivotY;

    /**
     * Argument order is start angle, end angle, then pivot x and pivot y.
     */
    public RotateAnimation(float fromD, float toD, float pivotX, float pivotY) {
        super();
        super.type = AnimationType.ROTATE;
        this.fromDegree = fromD;
        this.toDegree = toD;
        this.pivotX = pivotX;
        this.pivotY = pivotY;

    }

    public float getFromdegree() {
        return fromDegree;
    }

    public float getPivotx() {
        return pivotX;
    }

    public float getPivoty() {
        return pivotY;
    }

    public float getTodegree() {
        return toDegree;
    }
}
