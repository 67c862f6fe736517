/*
 * Animates a rotation about the Y axis from fromDegrees to toDegrees, by default one full turn
 * from 0 to 360, pivoting on the view's centre. The pivot and the graphics Camera are set up in
 * initialize, which runs before any frame is drawn.
 */
package com.meituan.banma.bioassay.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view once around its vertical centre line, as a card flip.
 */
public class Rotate3dAnimation extends Animation {

    private final float fromDegrees;
    private final float toDegrees;
    private float centerX;
    private float centerY;
    private Camera camera;

    public Rotate3dAnimation() {
        this(0f, 360f);
    }

    public Rotate3dAnimation(float fromDegrees, float toDegrees) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The angle is linear in interpolated time: with 0 and 360, a time of 0.25 gives 90
        // degrees.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // The Camera rotates about the origin, so the matrix first moves the view centre to the
        // origin and afterwards moves it back, which makes the turn happen about the middle of the
        // view.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
