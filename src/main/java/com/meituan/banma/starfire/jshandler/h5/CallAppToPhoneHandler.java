/*
 * Bridges the page's "callAppToPhone" message to a customer-service call: handle logs the received
 * number, passes it with the stored Context to CsCallHelper, then reports the event with the
 * current SNTP time in whole seconds. No response is sent through the callback.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.content.Context;

import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.jsbridge.JsBridge.ResponseCallback;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.phone.CsCallHelper;

/**
 * 实现拨打电话功能
 */
@Deprecated
public class CallAppToPhoneHandler extends JsBaseHandler {

    private Context context;

    public CallAppToPhoneHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(String phoneNumber, ResponseCallback callback) {
        Logger.info("cs_call", "callAppToPhoneHandler receive from js:", phoneNumber);
        CsCallHelper.callCustomerService(phoneNumber, context);
        // Dividing milliseconds by 1000 before the int cast yields seconds, e.g. 5,250 ms becomes
        // 5.
        EventReporter.report(3000, 3007, (int) (SntpClock.currentTimeMillis() / 1000), "h5.callAppToPhone", phoneNumber, "");
    }

    @Override
    public String getHandlerName() {
        return "callAppToPhone";
    }
}
