/*
 * Main web-page screen that loads the index page from the online configuration, runs app
 * initialization, and on each resume may reload the page or save a push token. onCreate loads the
 * page before InitManager's init and async tasks, and it sends the analytics report while the
 * first-launch flag is set. An EmptyEvent from the bus loads a reset URL, opens the login page and
 * finishes this activity. onDestroy releases the helmet Bluetooth manager. initialUrl and webView
 * come from CommonActivity.
 */
package com.meituan.banma.starfire.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.analytics.Analytics;
import com.meituan.banma.starfire.common.event.EventTypes.EmptyEvent;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.helmet.HelmetBluetoothManager;
import com.meituan.banma.starfire.init.InitManager;
import com.meituan.banma.starfire.jshandler.knb.KnbUrlProvider;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.push.dispatch.PushDispatcher;
import com.meituan.banma.starfire.utility.PrefsStore;
import com.meituan.banma.starfire.utility.PushSettings;
import com.squareup.otto.Subscribe;

public class MainDegradeActivity extends CommonActivity {

    /**
     * Time of the last Back press in milliseconds; starting at 0 makes the first press show the
     * toast.
     */
    private long lastBackPressTime = 0;


    @Override
    public void handleBackPressed() {
        // Bypasses the double-press check in onBackPressed and goes straight to the default Back
        // handling.
        super.onBackPressed();
    }

    public void loadIndexPage() {
        initialUrl = ConfigRegistry.getInstance().getOnlineConfiguration().url + "/page/app/starfire2/index.shtml";
        // The URL is the online configuration's url, then the index path, "?" and the app info
        // query.
        initialUrl = initialUrl + "?" + AppInfo.getInfoQuery();
        webView.loadUrl(initialUrl);
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms runs the default Back handling. Otherwise the toast asks
        // for one more press, and the window restarts from this press.
        if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
            super.onBackPressed();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            com.meituan.banma.starfire.utility.ToastUtils.show(this, "再按一次返回桌面", false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadIndexPage();
        InitManager.getInstance().init(getApplication());
        InitManager.getInstance().runAsyncTasks();

        if (PushSettings.isFirstLaunch()) {
            Analytics.report();
            // The flag is cleared right after reporting, so later onCreate calls skip the report
            // for as long as the setting holds.
            PushSettings.setFirstLaunch(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The singleton helmet manager is released together with this activity.
        HelmetBluetoothManager.getInstance().release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent().getBooleanExtra("extra_refresh_state", false)) {
            // The extra is reset before reloading, so the next resume with the same intent does
            // not reload again.
            getIntent().putExtra("extra_refresh_state", false);
            loadIndexPage();
        }

        // Checked on every resume until the token is reported. A push state of -1 means
        // notifications are off, and nothing is reported.
        if (!PushDispatcher.getInstance().isTokenReported()) {
            long loginId = PrefsStore.getPushState();
            if (loginId == -1) {
                Logger.info("banma_tag", "通知功能已关闭");
            } else {
                // The token saved in PrefsStore is preferred. Only when it is null or empty does
                // the code fall back to the push SDK's own stored token.
                String pushToken = PrefsStore.getPushToken();
                if (TextUtils.isEmpty(pushToken)) {
                    pushToken = com.dianping.base.push.pushservice.PushSettings.getToken(MainApplication.getInstance());
                }

                //绑定push token
                PushDispatcher.getInstance().saveToken(pushToken);
            }
        }
    }



    @Subscribe
    public void onPageReStart(EmptyEvent event) {
        // The reset URL is loaded before leaving. LoginActivity.startLoginPage clears the task, and
        // finish() ends this activity as well.
        webView.loadUrl(KnbUrlProvider.getResetUrl());
        LoginActivity.startLoginPage(this, "", 6);
        finish();
        return;
    }
}
