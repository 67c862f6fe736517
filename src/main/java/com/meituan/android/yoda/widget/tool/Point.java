package com.meituan.android.yoda.widget.tool;

/**
 * One recorded touch point: where it was (view pixels), how hard, and when (milliseconds since the
 * page showed; a tap also keeps when it was lifted).
 */
public class Point {
    private final float x;
    private final float y;
    private final float p;
    private final float t;
    private final long upTime;

    public Point(float x, float y, float p, float t) {
        this(x, y, p, (long) t, (long) t);
    }

    /** A tap: pressed at downTime and lifted at upTime (milliseconds since the page showed). */
    public Point(float x, float y, float p, long downTime, long upTime) {
        this.x = x;
        this.y = y;
        this.p = p;
        this.t = downTime;
        this.upTime = upTime;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getP() {
        return p;
    }

    public float getT() {
        return t;
    }

    public long getUpTime() {
        return upTime;
    }
}
