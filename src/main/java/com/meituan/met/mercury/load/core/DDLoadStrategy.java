package com.meituan.met.mercury.load.core;

/**
 * Where a resource load may take the resource from: LOCAL_ONLY only what is on the device (preset
 * or cached), LOCAL_DOWNLOAD the device first and a download when it has none.
 */
public enum DDLoadStrategy {
    LOCAL_ONLY,
    LOCAL_DOWNLOAD
}
