/*
 * A process-wide stopwatch: start records a timestamp, and stop pairs it with the stop time into a
 * Timings snapshot. getTimings returns that snapshot until the next stop.
 */
package com.sankuai.titans.base.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoadTimer {

    private Long startTime;
    private Long endTime;
    private Timings timings;

    /**
     * Gson-serializable pair of raw millisecond timestamps, written under the keys "webviewCreate"
     * and "loadUrl" when exposed fields are serialized.
     */
    public static class Timings {
        @Expose
        @SerializedName("webviewCreate")
        private Long webviewCreateTime;
        @Expose
        @SerializedName("loadUrl")
        private Long loadUrlTime;

        public Timings(Long webviewCreate, Long loadUrl) {
            this.webviewCreateTime = webviewCreate;
            this.loadUrlTime = loadUrl;
        }
    }

    /**
     * The holder class creates the instance lazily on the first getInstance call, and JVM class
     * initialization guarantees there is only one.
     */
    private static class InstanceHolder {
        private static final LoadTimer INSTANCE = new LoadTimer();
    }

    private LoadTimer() {

    }

    public static LoadTimer getInstance() {
        return LoadTimer.InstanceHolder.INSTANCE;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Because startTime is cleared here, a stop without a fresh start records null as the first
     * timestamp.
     */
    public void stop() {
        endTime = System.currentTimeMillis();
        timings = new Timings(startTime, endTime);
        startTime = null;
    }

    public Timings getTimings() {
        return timings;
    }
}
