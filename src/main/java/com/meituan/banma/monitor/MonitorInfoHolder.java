/*
 * A single shared MonitorInfo that forwards every call to a provider set at runtime, so callers
 * can hold one object before the host supplies data.
 */
package com.meituan.banma.monitor;

public class MonitorInfoHolder implements MonitorInfo {

    private static MonitorInfoHolder instance = new MonitorInfoHolder();

    private MonitorInfo delegate;

    public static MonitorInfoHolder getInstance() {
        return instance;
    }

    public void setInfoProvider(MonitorInfo infoProvider) {
        // Must be called before any getter; until then delegate is null and each getter throws
        // NullPointerException.
        this.delegate = infoProvider;
    }

    @Override
    public long getTimestamp() {
        return delegate.getTimestamp();
    }

    public int getTimestampSeconds() {
        // Converts milliseconds to whole seconds, truncating; for example, 1699 ms gives 1.
        return (int) (getTimestamp() / 1000);
    }

    @Override
    public int getVersionCode() {
        return delegate.getVersionCode();
    }

    @Override
    public String getAppId() {
        return delegate.getAppId();
    }

    @Override
    public String getDeviceId() {
        return delegate.getDeviceId();
    }

    @Override
    public String getUserId() {
        return delegate.getUserId();
    }

    @Override
    public String getChannel() {
        return delegate.getChannel();
    }

    @Override
    public String getAppKey() {
        return delegate.getAppKey();
    }

    @Override
    public String getUuid() {
        return delegate.getUuid();
    }
}
