/*
 * Receives a confirmation's events from AntiReptileHandler: its start with the activity, its
 * response code, or its cancellation.
 */
package com.meituan.banma.base.net.antiReptile;

import android.support.v4.app.FragmentActivity;

public interface AntiReptileListener {
    void onCancel(String requestCode);

    void onStartConfirm(FragmentActivity fragmentActivity, String requestCode);

    void onYodaResponse(String requestCode, String responseCode);
}
