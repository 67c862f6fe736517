package com.meituan.banma.base.net.antiReptile;

import android.support.v4.app.FragmentActivity;

public interface AntiReptileListener {
    /**
     * Receives the request code from the Yoda cancel callback.
     */
    void onCancel(String str);

    void onStartConfirm(FragmentActivity fragmentActivity, String str);

    void onYodaResponse(String str, String str2);
}
