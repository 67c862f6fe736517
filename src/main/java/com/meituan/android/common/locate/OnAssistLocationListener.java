package com.meituan.android.common.locate;

/**
 * Receives the fixes of an assist locator.
 */
public interface OnAssistLocationListener {

    void onAssistLocationChanged(MtLocation location);
}
