package com.meituan.msi.api;

import android.content.Intent;

import com.meituan.msi.bean.ApiContext;

/**
 * Gets what the scan page returned to the API call that opened it.
 */
public interface ScanResultListener {

    void onScanResult(int resultCode, Intent data, ApiContext apiContext);
}
