package com.android.scancenter.scan.api;

import com.android.scancenter.scan.callback.ScanCallback;
import com.android.scancenter.scan.setting.ScanSettings;

import java.util.List;

/**
 * A Bluetooth scanner: starts scans and remembers when the recent ones started.
 */
public interface ScanApi {

    void startScan(ScanSettings settings, ScanCallback callback);

    /** The elapsed-realtime starts of the last scans (at most five), oldest first. */
    List<Long> getTimestamps();
}
