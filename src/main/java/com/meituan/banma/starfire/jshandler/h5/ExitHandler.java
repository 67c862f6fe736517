/*
 * Answers the "exit" bridge message by calling the activity's handleBackPressed; it ignores the
 * message data and never calls the response callback.
 */
package com.meituan.banma.starfire.jshandler.h5;

import com.meituan.banma.starfire.common.activity.CommonBaseActivity;
import com.meituan.banma.starfire.jsbridge.JsBridge.ResponseCallback;

public class ExitHandler extends JsBaseHandler {

    private CommonBaseActivity activity;

    public ExitHandler(CommonBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String data, ResponseCallback callback) {
        activity.handleBackPressed();
    }

    @Override
    public String getHandlerName() {
        return "exit";
    }
}
