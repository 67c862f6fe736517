/*
 * Base listener whose callbacks all do nothing, so subclasses override only the visibility or
 * timing events they need.
 */
package com.sankuai.titans.protocol.utils;

public class PerformanceListener {

    public void onVisibilityChanged(boolean foreground) {
    }

    public void onTimingStart(int timingId, int code, int readyState, int loadState) {
    }

    public void onTimingEnd(int timingId, int code, int readyState, int loadState) {
    }
}
