/*
 * Maps a finger drag to a header offset: half-rate until the offset reaches current, then a
 * hyperbola that approaches -target without reaching it; releaseCurve is its inverse.
 */
package com.meituan.msc.mmpviews.refresh;

public class RefreshCurve {

    private float current;
    private float span;

    public RefreshCurve(float current, float target) {
        this.current = current;
        this.span = target - current;
    }

    public void setCurrent(float current) {
        this.current = current;
    }

    public void setTarget(float target) {
        span = target - current;
    }

    /**
     * 下拉时速度曲线
     */
    public float pullCurve(float x) {
        float pulled = -x;
        if (pulled <= current / 0.5f || x == 0) {
            return x * 0.5f;
        }
        // This joins the linear part at pulled = 2*current. For example, with current 50 and
        // target 150 (span 100), pulled 200 gives -50-100+100*50*2/200 = -100, and larger pulls
        // tend toward -150.
        return -current - span + span * current / 0.5f / pulled;
    }

    /**
     * 各个下拉阶段的速度曲线
     */
    public float releaseCurve(float x) {
        if (-x <= current || x == -current - span) {
            return x / 0.5f;
        }
        return -(span * current / 0.5f) / (x + current + span);
    }
}
