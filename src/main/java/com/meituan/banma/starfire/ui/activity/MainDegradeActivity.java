package com.meituan.banma.starfire.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.e;
import com.meituan.banma.library.launch.LaunchTasks;
import com.meituan.banma.starfire.CommonParams;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.analytics.Analytics;
import com.meituan.banma.starfire.common.event.BusEvents.PageRestartEvent;
import com.meituan.banma.starfire.config.InitTasks;
import com.meituan.banma.starfire.config.ServerConfigManager;
import com.meituan.banma.starfire.jshandler.knb.KnbUrlProvider;
import com.meituan.banma.starfire.lifecycle.ShutdownManager;
import com.meituan.banma.starfire.log.BanmaLog;
import com.meituan.banma.starfire.push.core.PushManager;
import com.meituan.banma.starfire.utility.PushSettings;
import com.squareup.otto.Subscribe;

/**
 * Fallback main screen. It shows the web index page, runs the startup tasks and binds push on
 * resume.
 */
public class MainDegradeActivity extends CommonActivity {

    private long lastBackPressTime = 0;


    /**
     * Goes straight to the default back handling and skips the double-press check below.
     */
    @Override
    public void exitOnBack() {
        super.onBackPressed();
    }

    public void loadIndexPage() {
        indexUrl = ServerConfigManager.getInstance().getCurrentEnv().baseUrl + "/page/app/starfire2/index.shtml";
        indexUrl = indexUrl + "?" + CommonParams.buildQueryString();
        webView.loadUrl(indexUrl);
    }

    @Override
    public void onBackPressed() {
        // Unlike LoginActivity, a second press within 2000 ms finishes through the default back
        // handling instead of only backgrounding the task.
        if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
            super.onBackPressed();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            com.meituan.banma.starfire.utility.ToastUtil.show(this, "再按一次返回桌面", false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page load is started before the launch and init tasks run.
        loadIndexPage();
        new LaunchTasks(this).init();
        new LaunchTasks(this).start();
        new InitTasks().init();
        new InitTasks().start();

        // Reported once per install. The flag is cleared only after the report call returns.
        if (PushSettings.isFirstLaunch()) {
            Analytics.report();
            PushSettings.setFirstLaunch(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release runs after super.onDestroy.
        ShutdownManager.getInstance().release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extra is reset on the same intent, so later resumes do not reload again. Only a new
        // intent carrying true triggers another reload.
        if (getIntent().getBooleanExtra("extra_refresh_state", false)) {
            getIntent().putExtra("extra_refresh_state", false);
            loadIndexPage();
        }

        // Checked on every resume until binding succeeds. A login id of -1 means notifications are
        // off, and nothing is bound.
        if (!PushManager.getInstance().isBound()) {
            long loginId = PushSettings.getLoginId();
            if (loginId == -1) {
                BanmaLog.info("banma_tag", "通知功能已关闭");
            } else {
                String pushToken = PushSettings.getPushToken();
                // Falls back only when no token has been stored.
                if (TextUtils.isEmpty(pushToken)) {
                    pushToken = e.e(MainApplication.getInstance());
                }

                //绑定push token
                PushManager.getInstance().bind(pushToken);
            }
        }
    }



    @Subscribe
    public void onPageReStart(PageRestartEvent event) {
        // The reset URL is loaded before leaving. LoginActivity.startLoginPage clears the task, and
        // finish() ends this activity as well.
        webView.loadUrl(KnbUrlProvider.getResetUrl());
        LoginActivity.startLoginPage(this, "", 6);
        finish();
        return;
    }
}
