/*
 * Handles the page's "loginSucceed" bridge call by making sure user info is stored and then moving
 * to the main screen. handle reports the call. It then either goes straight to enterMainPage or
 * first fetches user info over the network. Both fetch outcomes end in enterMainPage, so a failed
 * fetch does not block navigation. The held activity is finished once the main screen has been
 * started.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.config.RemoteConfigManager;
import com.meituan.banma.starfire.jsbridge.JsBridge;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.net.NetError;
import com.meituan.banma.starfire.net.client.NetClient;
import com.meituan.banma.starfire.net.subscriber.ResultCallback;
import com.meituan.banma.starfire.net.subscriber.ResultSubscriber;
import com.meituan.banma.starfire.ui.activity.MainActivity;
import com.meituan.banma.starfire.utility.PrefsStore;

import java.util.HashMap;

public class LoginSucceedHandler extends JsBaseHandler {
    private Activity activity;

    public LoginSucceedHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String data, JsBridge.ResponseCallback responseCallback) {
        Logger.logObject("banma_tag", "登录成功的桥接口: H5 loginSucceed");
        EventReporter.report(1000,
                1001, (int) (SntpClock.currentTimeMillis() / 1000),
                "h5.loginSucceed", data, "");
        // An empty or null stored user info string means nothing is cached yet, so it is fetched
        // first; otherwise the cached copy is kept and navigation happens at once.
        if (TextUtils.isEmpty(PrefsStore.getUserInfo())) {
            loadUserInfo();
        } else {
            enterMainPage();
        }
    }

    private void loadUserInfo() {
        // On success the raw response goes to the remote config manager before navigating; on
        // failure the error is only logged. Both paths call enterMainPage, so one navigation
        // follows each fetch.
        ResultCallback callback = new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object responseData) {
                RemoteConfigManager.onUserInfoResponse(responseData);
                enterMainPage();
            }

            @Override
            public void onFailure(NetError error) {
                Logger.log("banma_tag", "get user info error: " + error.getMessage());
                enterMainPage();
            }
        };
        NetClient.getInstance().getUserInfo(new ResultSubscriber(callback));
    }

    private void enterMainPage() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("accountSource", PrefsStore.getAccountSource());
        // The loginSuccess event carries the stored account source and a timestamp in seconds from
        // the SNTP clock.
        EventReporter.reportEvent("loginSuccess", (int) (SntpClock.currentTimeMillis() / 1000), params);
        // The main screen is started with its refresh flag set to true before the held activity is
        // finished.
        MainActivity.startWithRefreshState(activity, true);
        activity.finish();
    }

    @Override
    public String getHandlerName() {
        return "loginSucceed";
    }
}
