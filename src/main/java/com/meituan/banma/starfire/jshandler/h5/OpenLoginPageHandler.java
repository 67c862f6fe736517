/*
 * Opens the authorization screen when the page reports it is not logged in: handle returns at once
 * if the stored activity is not alive. Otherwise it logs the payload, calls
 * CookieUtils.checkRenewLimit, starts AuthorizationActivity and reports the event through
 * reportLoginPageOpen. The callback is never answered.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.app.Activity;

import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.jsbridge.JsBridge.ResponseCallback;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.sso.AuthorizationActivity;
import com.meituan.banma.starfire.utility.CookieUtils;

/**
 * 跳转登录页
 */
public class OpenLoginPageHandler extends JsBaseHandler {

    private Activity activity;

    public OpenLoginPageHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String data, final ResponseCallback callback) {
        // A dead activity ends the call silently, with no log, no activity start and no report.
        if (!DialogUtils.isContextAlive(activity)) {
            return;
        }
        Logger.info("banma_tag", "检测非KNB页面未登录,调起登录，data：", data);

        CookieUtils.checkRenewLimit();

        AuthorizationActivity.startFromCode(activity, 3);
        reportLoginPageOpen(data);
    }

    private void reportLoginPageOpen(String data) {
        EventReporter.report(1000, 1004, (int) (SntpClock.currentTimeMillis() / 1000), "h5.openLoginPage", data, "");
    }

    @Override
    public String getHandlerName() {
        return "openLoginPage";
    }

}
