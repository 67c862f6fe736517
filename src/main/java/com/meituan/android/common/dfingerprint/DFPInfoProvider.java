package com.meituan.android.common.dfingerprint;

/**
 * What the host app tells the device-fingerprint SDK about itself: its push token, device id,
 * channel and the business labels the fingerprint is filed under.
 */
public interface DFPInfoProvider {
    String getPushToken();

    String getUUID();

    String getChannel();

    String getMagicNumber();

    String dpid();

    String optional();

    String source();

    String business();
}
