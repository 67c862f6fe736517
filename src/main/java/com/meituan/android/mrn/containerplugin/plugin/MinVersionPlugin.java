/*
 * Container-create plugin that passes a configured minimum version to the create context's version
 * checker. Its Config is filled from JSON by BasePlugin.parseConfig.
 */
package com.meituan.android.mrn.containerplugin.plugin;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.meituan.android.mrn.containerplugin.annotation.PluginConfig;
import com.meituan.android.mrn.containerplugin.base.BasePlugin;
import com.meituan.android.mrn.containerplugin.stage.IContainerLifeCycleStage;

public class MinVersionPlugin extends BasePlugin<MinVersionPlugin.Config> implements IContainerLifeCycleStage.IContainerCreateStage {

    @Keep
    public static final String NAME = "MinVersionPlugin";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onContainerCreate(IContainerLifeCycleStage.IContainerCreateStage.CreateContext context) {
        // Skips silently when there is no checker, when config was never parsed or parsed to null,
        // or when minVersion is null or empty.
        if (context.getVersionChecker() != null && config != null && !TextUtils.isEmpty(config.minVersion)) {
            context.getVersionChecker().setMinVersion(config.minVersion);
        }
    }

    @Keep
    @PluginConfig
    public static class Config {
        public String minVersion;
    }
}
