/*
 * Holds the settings for a location request: when it is launched, which source serves it, a scene
 * id and name, and timing, retry, accuracy and mode flags. The enums and public fields are set
 * directly. The private settings start with defaults and change only through setters, several of
 * which keep the current value rather than take one outside their allowed range. No setter relates
 * one setting to another; interval and minInterval, for example, are each checked only against
 * zero.
 */
package com.meituan.msi.core;

import android.text.TextUtils;

public class LocationOptions {
    // 定位时机枚举值
    public enum LaunchMode {
        normal,
        instant_forground,
        instant_background,
        timer
    }

    // 定位源枚举值
    public enum LocationSource {
        location_api,
        map
    }

    // 业务参数
    public LaunchMode launchMode = LaunchMode.normal;
    public String sceneId;
    public String sceneName;

    /**
     * Defaults kept until a setter accepts a value; 15 * 1000 is 15000 and 30 * 1000 is 30000.
     */
    private int timeout = 15 * 1000;
    private int maxWaitTime = 30 * 1000;
    private boolean enabled = false;
    private int interval = 1 * 1000;
    private int retryCount = 0;
    private int minInterval = 1 * 1000;
    private String accuracy = "Hight_Accuracy";
    private int priority = 0;
    private boolean onceOnly = false;
    private boolean keepAlive = false;
    private boolean debug = false;

    public LocationSource locationSource = LocationSource.location_api;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        // Zero or negative is ignored, so setTimeout(0) leaves 15000 in place; the same rule
        // guards maxWaitTime, interval and minInterval.
        if (timeout <= 0) {
            return;
        }
        this.timeout = timeout;
    }

    public int getMaxWaitTime() {
        return maxWaitTime;
    }

    public void setMaxWaitTime(int maxWaitTime) {
        if (maxWaitTime <= 0) {
            return;
        }
        this.maxWaitTime = maxWaitTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // Setting the current value again returns early, which ends the same as assigning it.
        if (enabled == this.enabled) {
            return;
        }
        this.enabled = enabled;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        if (interval <= 0) {
            return;
        }
        this.interval = interval;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        // Unlike the timing setters, zero is accepted here; only negatives are ignored.
        if (retryCount < 0) {
            return;
        }
        this.retryCount = retryCount;
    }

    public int getMinInterval() {
        return minInterval;
    }

    public void setMinInterval(int minInterval) {
        if (minInterval <= 0) {
            return;
        }
        this.minInterval = minInterval;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        // Null or empty strings are ignored, keeping the previous accuracy.
        if (TextUtils.isEmpty(accuracy)) {
            return;
        }
        this.accuracy = accuracy;
    }

    public boolean isOnceOnly() {
        return onceOnly;
    }

    public void setOnceOnly(boolean onceOnly) {
        this.onceOnly = onceOnly;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        // Any int is taken, negatives included.
        this.priority = priority;
    }
}
