package com.meituan.banma.base.net.time;

/**
 * The app's listener of server time syncs; clientTypeCode is "1" for the API sync and "2" for
 * NTP.
 */
public interface TimeProvider {
    void onOffsetChanged(long offset, long costTime, String clientTypeCode);

    void onSyncFailed(String error, long costTime, String clientTypeCode);
}
