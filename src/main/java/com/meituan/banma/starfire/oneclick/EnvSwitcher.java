/*
 * Entry point for switching the app's backend environment through the switchtestenv library,
 * either from its list screen or from a scanned one-click URL. Both paths install the same
 * callback with EnvironmentSwitcher before handing over. When the library reports a switch,
 * applyEnvSwitch builds a OneClickConfiguration and broadcasts it through ListenerRegistry.
 * Listeners such as OneClickHandler store it and call back into restartWithMessage. That method
 * confirms on the current activity, or toasts if none is alive, then restarts the app at
 * SplashActivity.
 */
package com.meituan.banma.starfire.oneclick;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.common.model.BaseModel;
import com.meituan.banma.starfire.config.bean.Configuration;
import com.meituan.banma.starfire.config.bean.OfflineConfiguration;
import com.meituan.banma.starfire.config.bean.OneClickConfiguration;
import com.meituan.banma.starfire.config.bean.OnlineConfiguration;
import com.meituan.banma.starfire.config.bean.PageTestConfiguration;
import com.meituan.banma.starfire.config.bean.QAConfiguration;
import com.meituan.banma.starfire.config.bean.SpareConfiguration;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.ui.ActivityTracker;
import com.meituan.banma.starfire.ui.activity.SplashActivity;
import com.meituan.banma.starfire.utility.ProcessPhoenix;
import com.meituan.banma.starfire.utility.ToastUtils;
import com.sankuai.meituan.switchtestenv.EnvironmentSwitcher;
import com.sankuai.meituan.switchtestenv.SwitchTestEnvListener;
import com.sankuai.meituan.switchtestenv.TestEnvListActivity;

import java.util.Set;

/**
 * 此类只是一个入口
 */
public class EnvSwitcher extends BaseModel {

    public static final Set<String> ALLOWED_HOSTS = com.google.common.collect.Sets.newHashSet(new String[]{"ddapi.fe.test.corp.example",
            "dd.company.example", "dd.fe.test.corp.example", "dd.corp.example"});

    /**
     * A single inner-class callback reused by openTestEnvList and handleScanUrl; it routes library
     * reports back into this singleton's applyEnvSwitch.
     */
    private final EnvSwitchCallback testEnvListener = new EnvSwitchCallback();

    private EnvSwitcher() {

    }

    public static EnvSwitcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 注册，设置，打开一气呵成
     */
    @MainThread
    public void openTestEnvList(Activity activity, int requestCode) {
        // A null activity skips both the listener registration and the launch.
        if (activity == null) {
            return;
        }

        // Set before the list screen starts so a switch made there reaches applyEnvSwitch.
        EnvironmentSwitcher.setListener(testEnvListener);

        // requestCode comes back to the caller's onActivityResult when the list screen finishes.
        activity.startActivityForResult(new Intent(activity, TestEnvListActivity.class), requestCode);
    }

    /**
     * With isPushChanged true, the QA configuration is forced. Otherwise name and channel are
     * derived from the switched URL and the library's environment name. In both cases the result
     * is dispatched to all registered listeners.
     */
    private void applyEnvSwitch(boolean isPushChanged) {
        Logger.log("banma_tag", "根据开关来切换环境, actionBySwitchTestEnv");
        if (isPushChanged) {

            Logger.log("banma_tag", "根据开关来切换环境:QA环境");

            // The QA configuration's own name, url and channel are copied unchanged.
            QAConfiguration configuration = new QAConfiguration();
            OneClickConfiguration oneClickConfiguration = new OneClickConfiguration(configuration.name, configuration.url, configuration.channel);
            ListenerRegistry.getInstance().dispatch(oneClickConfiguration, "泳道开关关闭切换成qa环境，现在将退出App，请手动重新启动应用");
        } else {
            MainApplication application = MainApplication.getInstance();
            OnlineConfiguration onlineConfiguration = new OnlineConfiguration();
            // Asks the library for the URL that replaces the online base URL; an empty result
            // aborts with a toast and nothing is dispatched.
            String urlBySwitch = EnvironmentSwitcher.getSwitchedUrl(application, onlineConfiguration.url);
            if (TextUtils.isEmpty(urlBySwitch)) {
                ToastUtils.show("切换泳道失败, 切换的host是空", false);
                return;
            }
            // The channel defaults to oneClick and is overridden by the first known configuration
            // whose URL host occurs as a substring of the switched URL. Hosts are checked in the
            // order online, spare, QA, page test, offline. For example, a URL containing the QA
            // host but neither the online nor the spare host takes the QA channel.
            String channel = "oneClick";
            // 根据url中包含的host确定渠道
            if (urlBySwitch.contains(Uri.parse(new OnlineConfiguration().url).getHost())) {
                channel = new OnlineConfiguration().channel;
            } else if (urlBySwitch.contains(Uri.parse(new SpareConfiguration().url).getHost())) {
                channel = new SpareConfiguration().channel;
            } else if (urlBySwitch.contains(Uri.parse(new QAConfiguration().url).getHost())) {
                channel = new QAConfiguration().channel;
            } else if (urlBySwitch.contains(Uri.parse(new PageTestConfiguration().url).getHost())) {
                channel = new PageTestConfiguration().channel;
            } else if (urlBySwitch.contains(Uri.parse(new OfflineConfiguration().url).getHost())) {
                channel = new OfflineConfiguration().channel;
            }
            // A recognised environment name overrides both the name and the host-derived channel;
            // an empty or unmatched name keeps the library's name and the channel chosen above.
            String name = EnvironmentSwitcher.getEnvName(application);
            if (!TextUtils.isEmpty(name)) {
                Configuration configuration = null;
                // Beta(ppe) and Dev both map to the offline configuration; only name and channel
                // are taken from the match, never its URL.
                switch (name) {
                    case "Prod环境":
                        configuration = new OnlineConfiguration();
                        break;
                    case "Stage环境":
                        configuration = new SpareConfiguration();
                        break;
                    case "Beta(ppe)环境":
                    case "Dev环境":
                        configuration = new OfflineConfiguration();
                        break;
                    case "Test环境":
                        configuration = new QAConfiguration();
                        break;
                    default:
                        break;
                }
                if (configuration != null) {
                    name = configuration.name;
                    channel = configuration.channel;
                }
            }
            Logger.log("banma_tag", "泳道环境:\nurl:" + urlBySwitch + "\nname:" + name + "\nchannel:" + channel);
            // The switched URL itself is dispatched, not the matched configuration's URL.
            OneClickConfiguration oneClickConfiguration = new OneClickConfiguration(name, urlBySwitch, channel);
            // 分发环境
            ListenerRegistry.getInstance().dispatch(oneClickConfiguration, "切环境会导致Push与部分Web页面功能异常，现在将退出App，请手动重新启动星火应用");
        }
    }

    private class EnvSwitchCallback implements SwitchTestEnvListener {
        @Override
        public void onEnvSwitched(boolean isPushChanged) {
            applyEnvSwitch(isPushChanged);
        }
    }

    /**
     * Called by listeners once a configuration is stored; it asks the user to confirm, then
     * restarts the app through ProcessPhoenix at SplashActivity.
     */
    public void restartWithMessage(String message) {
        final Activity activity = ActivityTracker.getCurrentActivity();
        // The dialog needs a live activity and is posted with runOnUiThread so this method can be
        // called off the UI thread.
        if (DialogUtils.isContextAlive(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showMessageDialog(activity, "设置成功", message,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The activity is finished with RESULT_OK before the restart,
                                    // so an activity started for a result reports success.
                                    activity.setResult(Activity.RESULT_OK);
                                    activity.finish();
                                    Intent intent = new Intent(activity, SplashActivity.class);
                                    ProcessPhoenix.triggerRebirth(activity, intent);
                                }
                            });

                }
            });
        } else {
            // Without a live activity the restart happens immediately and the message only appears
            // as a toast.
            ToastUtils.show(message, false);
            MainApplication application = MainApplication.getInstance();
            Intent intent = new Intent(application, SplashActivity.class);
            ProcessPhoenix.triggerRebirth(application, intent);
        }
    }

    /**
     * 处理扫码得到的一键切换环境地址
     */
    public void handleScanUrl(String url) {
        // The one-click prefix may appear anywhere in the string; a null url throws
        // NullPointerException here.
        if (url.contains("iapp://www.company.example/oneclick?envId=")) {
            Logger.log("banma_tag", "扫码得到的泳道地址url:" + url);
            // Set before handleOneClickUrl so a switch it triggers reaches applyEnvSwitch.
            EnvironmentSwitcher.setListener(testEnvListener);
            EnvironmentSwitcher.handleOneClickUrl(MainApplication.getInstance(), url);
        } else {
            ToastUtils.show("切换环境失败", false);
        }
    }

    /**
     * Created on the first getInstance call; class initialisation makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final EnvSwitcher INSTANCE = new EnvSwitcher();
    }
}
