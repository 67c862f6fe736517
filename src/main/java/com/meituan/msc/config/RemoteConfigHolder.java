/*
 * Holds a remote config for a hornKey and replaces the shared config with a fresh parse of every
 * new remote value.
 */
package com.meituan.msc.config;

import android.support.annotation.NonNull;

public class RemoteConfigHolder<Config> extends MSCConfigBase<Config> {

    public RemoteConfigHolder(@NonNull String hornKey, @NonNull Class<? extends Config> configType) {
        super(hornKey, configType);
    }

    @Override
    protected void onRemoteConfigChanged(String newValue) {
        config = parseConfig(newValue);
    }
}
