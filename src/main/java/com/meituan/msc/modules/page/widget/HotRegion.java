/*
 * Tests whether a touch point falls inside a rectangle whose bounds are given in dp and kept in
 * px. Before the test, the rectangle can be shifted by a scroll offset and a top bar height. It
 * also carries a direction string, which isHorizontal compares with the literal "horizontal" (null
 * gives false).
 */
package com.meituan.msc.modules.page.widget;

import android.view.MotionEvent;

import com.meituan.msc.common.utils.DisplayUtil;

public class HotRegion {
    private final boolean fixed;

    private final float left;
    private final float top;
    private final float width;
    private final float height;
    private final String eventDirection;

    /**
     * Region bounds are given in dp and stored in px.
     */
    public HotRegion(boolean fixed, float left, float top, float width, float height, String eventDirection) {
        this.fixed = fixed;
        this.left = left * DisplayUtil.getDisplayMetrics4().density;
        this.top = top * DisplayUtil.getDisplayMetrics4().density;
        this.width = width * DisplayUtil.getDisplayMetrics4().density;
        this.height = height * DisplayUtil.getDisplayMetrics4().density;
        this.eventDirection = eventDirection;
    }

    /**
     * All edges are exclusive. When fixed, the stored px rectangle is used as is. Otherwise it
     * moves left by dx, up by dy, then down by topBarViewBottom. Example: left 20 px, width 100 px
     * and dx 30 give an x range of (-10, 90).
     */
    public boolean contains(MotionEvent ev, int dx, int dy, int topBarViewBottom) {
        float x = ev.getX();
        float y = ev.getY();

        // A negative width or height never matches, whatever the point.
        if(width < 0 || height < 0){
            return false;
        }

        if (fixed) {
            if (x > left && x < left + width && y > top && y < top + height) {
                return true;
            }
        } else {
            float l = left;
            float t = top;
            float r = left + width - dx;
            float b = top + height - dy + topBarViewBottom;
            if(x > l - dx && x < r && y > t - dy + topBarViewBottom && y < b){
                return true;
            }
        }

        return false;
    }

    public String getEventDirection() {

        return eventDirection;
    }

    public static boolean isHorizontal(String eventDirectionConfig) {
        return "horizontal".equals(eventDirectionConfig);
    }

    @Override
    public String toString() {
        return "HotRegion{" +
                "fixed=" + fixed +
                ", left=" + left +
                ", top=" + top +
                ", width=" + width +
                ", height=" + height +
                ", mtSinkModeEventDirection='" + eventDirection + '\'' +
                '}';
    }
}
