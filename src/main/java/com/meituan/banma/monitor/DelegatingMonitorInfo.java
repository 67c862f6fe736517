/*
 * Gives monitor code one fixed MonitorInfoSource instance that forwards each call to a replaceable
 * source, so the real provider can be plugged in after callers already hold the singleton.
 */
package com.meituan.banma.monitor;

/**
 * Forwards every call to the source set by setSource, which the app's MonitorInitializer
 * fills. Until then, every getter throws NullPointerException.
 */
public class DelegatingMonitorInfo implements MonitorInfoSource {

    private static DelegatingMonitorInfo INSTANCE = new DelegatingMonitorInfo();

    public static DelegatingMonitorInfo getInstance() {
        return INSTANCE;
    }
    private MonitorInfoSource source;

    @Override
    public int getVersionCode() {
        return source.getVersionCode();
    }

    /**
     * Can be called again to swap providers; each later call reads whichever source is set at that
     * moment.
     */
    public void setSource(MonitorInfoSource source) {
        this.source = source;
    }

    @Override
    public String getVersionName() {
        return source.getVersionName();
    }

    @Override
    public String getChannel() {
        return source.getChannel();
    }

    @Override
    public String getDeviceId() {
        return source.getDeviceId();
    }

    @Override
    public long getTimestamp() {
        return source.getTimestamp();
    }

    @Override
    public String getUserId() {
        return source.getUserId();
    }

    @Override
    public String getCityId() {
        return source.getCityId();
    }

    @Override
    public String getCityName() {
        return source.getCityName();
    }


    public int getTimestampSeconds() {
        // Divides by 1000 with integer truncation, so 12,345 becomes 12. The int cast wraps if the
        // quotient exceeds Integer.MAX_VALUE.
        return (int) (source.getTimestamp() / 1000);
    }
}
