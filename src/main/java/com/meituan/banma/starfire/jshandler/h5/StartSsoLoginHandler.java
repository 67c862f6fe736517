/*
 * Handles the "startSsoLogin" bridge call by starting AuthorizationActivity through startIfIdle
 * from the held activity. It sends no response, and it does nothing if the activity is no longer
 * alive.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.app.Activity;

import com.meituan.banma.starfire.jsbridge.JsBridge;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.sso.AuthorizationActivity;

public class StartSsoLoginHandler extends JsBaseHandler {
    private Activity activity;

    public StartSsoLoginHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String data, JsBridge.ResponseCallback responseCallback) {
        if (!DialogUtils.isContextAlive(activity)) {
            return;
        }
        Logger.logObject("sso_tag", "桥打开SSO登录页面");
        AuthorizationActivity.startIfIdle(activity, true, false);
    }

    @Override
    public String getHandlerName() {
        return "startSsoLogin";
    }
}
