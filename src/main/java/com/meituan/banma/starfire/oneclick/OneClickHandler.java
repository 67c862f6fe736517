/*
 * Listener that stores an incoming one-click configuration and restarts the app. It registers
 * itself in ListenerRegistry under a caller-given class key. On dispatch, a configuration with a
 * non-empty URL becomes current, the one-click flag is set, and EnvSwitcher.restartWithMessage
 * shows the hint. Otherwise the flag is cleared and a toast explains the failure.
 */
package com.meituan.banma.starfire.oneclick;

import android.text.TextUtils;

import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.config.bean.OneClickConfiguration;
import com.meituan.banma.starfire.utility.PrefsStore;
import com.meituan.banma.starfire.utility.ToastUtils;

public class OneClickHandler implements OneClickListener {

    private OneClickHandler() {
    }

    public static OneClickHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Registering twice under the same class replaces the earlier entry.
     */
    public void register(Class clazz) {
        ListenerRegistry.getInstance().register(this, clazz);
    }

    @Override
    public void onOneClickChanged(OneClickConfiguration configuration, String hint) {
        if (configuration != null) {
            // An empty URL clears the flag and returns before the current configuration changes.
            if (TextUtils.isEmpty(configuration.url)) {
                PrefsStore.setOneClickState(false);
                ToastUtils.show("切换泳道失败,切换的host是空", false);
                return;
            }
            // The flag is stored before the configuration, and both happen before the restart.
            PrefsStore.setOneClickState(true);
            ConfigRegistry.getInstance().setCurrentConfiguration(configuration);
            EnvSwitcher.getInstance().restartWithMessage(hint);
        } else {
            PrefsStore.setOneClickState(false);
            ToastUtils.show("切换泳道失败,OneClickSub获取的配置是null", false);
        }
    }

    private static class InstanceHolder {
        private static final OneClickHandler INSTANCE = new OneClickHandler();
    }
}
