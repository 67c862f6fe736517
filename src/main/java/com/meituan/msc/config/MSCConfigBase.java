/*
 * Base for MSC config stores: the short constructor passes false for initialSave, remote changes
 * are ignored unless a subclass overrides the callback, and buildAppUrl forms an msc query string.
 */
package com.meituan.msc.config;

import android.support.annotation.NonNull;

import com.meituan.msc.common.utils.PathUtils;
import com.meituan.msc.lib.interfaces.ConfigStore;

public class MSCConfigBase<Config> extends ConfigStore<Config> {

    protected MSCConfigBase(@NonNull String hornKey, @NonNull Class<? extends Config> configType) {
        super(hornKey, configType, false);
    }

    protected MSCConfigBase(@NonNull String hornKey, @NonNull Class<? extends Config> configType, boolean initialSave) {
        super(hornKey, configType, initialSave);
    }

    @Override
    protected void onRemoteConfigChanged(String newValue) {

    }

    /**
     * appId is inserted as given; only path passes through PathUtils.formatPath.
     */
    public static String buildAppUrl(String appId, String path) {
        return "msc?appid=" + appId + "&path=" + PathUtils.formatPath(path);
    }
}
