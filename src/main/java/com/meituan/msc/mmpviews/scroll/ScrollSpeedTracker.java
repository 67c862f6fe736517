/*
 * Keeps the last scroll position and its time so that each updatePosition call can report whether
 * a move happened and refresh the per-axis velocities. The getters then return the latest
 * velocities, in pixels per millisecond.
 */
package com.meituan.msc.mmpviews.scroll;

import android.os.SystemClock;

public class ScrollSpeedTracker {
    private int lastX = Integer.MIN_VALUE;
    private int lastY = Integer.MIN_VALUE;
    private float velocityX = 0;
    private float velocityY = 0;
    /**
     * Starting at -11 makes the first call count as a slide, because the gap exceeds 10 ms. The
     * lastTime >= 0 check skips computing a velocity from the MIN_VALUE start positions.
     */
    private long lastTime = -11;

    public boolean updatePosition(int x, int y) {
        long currentTime = SystemClock.uptimeMillis();
        boolean isSlide = false;
        // A call counts as a slide if the position changed or more than 10 ms passed since the
        // last call, even at the same position.
        if (currentTime - lastTime > 10 || lastX != x || lastY != y) {
            isSlide = true;
        }
        if (currentTime - lastTime != 0 && lastTime >= 0) {
            velocityX = ((float) (x - lastX)) / (currentTime - lastTime);
            velocityY = ((float) (y - lastY)) / (currentTime - lastTime);
        }
        lastTime = currentTime;
        lastX = x;
        lastY = y;
        return isSlide;
    }

    public float getVelocityX() {
        return velocityX;
    }

    public float getVelocityY() {
        return velocityY;
    }
}
