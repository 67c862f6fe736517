/*
 * Handles a login failure reported by the page: handle clears all cookies and stops with code 1 if
 * the stored activity is no longer alive. Otherwise it asks a LoginActivity host to load its index
 * URL with the raw payload and reports two events timed in seconds. No response is sent on that
 * path.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.app.Activity;

import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.jsbridge.JsBridge.ResponseCallback;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.sso.LoginActivity;
import com.meituan.banma.starfire.utility.CookieUtils;

/**
 * 登录异常处理
 */
public class LoginFailedHandler extends JsBaseHandler {

    private Activity activity;

    public LoginFailedHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String data, final ResponseCallback callback) {
        Logger.log("banma_tag", "登录异常，入参:" + data);

        // Cookies are cleared before the liveness check, so they are dropped even when the handler
        // then answers with code 1.
        CookieUtils.clearAllCookies();
        if (!DialogUtils.isContextAlive(activity)) {
            callback.respond(buildResponse(1, "环境异常", null));
            return;
        }
        // Only a LoginActivity host reloads; any other live activity just reports the events.
        if(activity instanceof LoginActivity) {
            ((LoginActivity) activity).loadIndexUrl(data);
        }

        EventReporter.reportEvent("loginError", (int) (SntpClock.currentTimeMillis() / 1000), null);

        EventReporter.report(1000, 1002, (int) (SntpClock.currentTimeMillis() / 1000), "h5.loginFailed", data, "");
    }

    @Override
    public String getHandlerName() {
        return "loginFailed";
    }


}
