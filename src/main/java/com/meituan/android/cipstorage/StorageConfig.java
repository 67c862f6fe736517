/*
 * Collects the runtime settings and starts storage management. A new instance copies the current
 * StorageRuntime values as defaults. init builds a fresh config through ConfigBuilder, falling
 * back to RawClient and DefaultExecutor when none is set, and hands it to StorageRuntime.init.
 * init then subscribes to remote strategy updates and enables CIPSStrategy.
 */
package com.meituan.android.cipstorage;

import android.content.Context;

import com.meituan.android.cipstorage.util.LoggerProvider;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

public class StorageConfig {
    boolean enabled = StorageRuntime.enabled;
    EnvironmentOption executor = StorageRuntime.executor;
    RemoteConfig cleanConfig;
    MetricsReporter reporter = StorageRuntime.reporter;
    private static String strategyName;

    public void init(Context context) {
        // build() runs while the arguments are evaluated, before Horn.register below, so
        // strategyName is set by the time it is used there.
        StorageRuntime.init(context, new ConfigBuilder()
                .setReporter(reporter != null ? reporter : new RawClient())
                .setEnabled(enabled)
                .setCleanConfig(StrategyController.getInstance().setContext(context))
                .setExecutor(executor != null ? executor : new DefaultExecutor())
                .build());
        LoggerProvider.getLogger().log("CIPSMEnvironment", "init");
        // Content is forwarded only when the callback reports the config as enabled; disabled
        // updates are ignored.
        Horn.register(strategyName, new HornCallback() {
            @Override
            public void onChanged(boolean enable, String content) {
                if (enable) {
                    StrategyController.getInstance().onRemoteConfigChanged(content);
                }
            }
        });
        CIPSStrategy.enable();
    }

    public static final class ConfigBuilder {
        private final StorageConfig config = new StorageConfig();

        public ConfigBuilder setEnabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        public ConfigBuilder setReporter(MetricsReporter reporter) {
            config.reporter = reporter;
            return this;
        }

        public ConfigBuilder setExecutor(EnvironmentOption executor) {
            config.executor = executor;
            return this;
        }

        public ConfigBuilder setCleanConfig(RemoteConfig remoteConfig) {
            config.cleanConfig = remoteConfig;
            return this;
        }

        public StorageConfig build() {
            // strategyName is static and only filled when still null, so once set it stays for the
            // process.
            if (strategyName == null) {
                strategyName = "cips_strategy_mt";
            }
            return config;
        }
    }
}
