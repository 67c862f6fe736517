package com.meituan.msc.modules.update;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.meituan.msc.lib.interfaces.ConfigStore;

/**
 * Base-package versions that must be fetched again when found on the device, read from the
 * "msc_base_package_reload" config key.
 */
public class MSCHornBasePackageReloadConfig extends ConfigStore<MSCHornBasePackageReloadConfig.Config> {

    @Keep
    public static class Config {
        public String[] reloadVersions;

        public String[] getReloadVersions() {
            return reloadVersions;
        }

        /**
         * The version is one of the versions to reload.
         */
        public boolean needReload(String version, String[] versions) {
            if (TextUtils.isEmpty(version) || versions == null) {
                return false;
            }
            for (String v : versions) {
                if (TextUtils.equals(version, v)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static volatile MSCHornBasePackageReloadConfig instance;

    private MSCHornBasePackageReloadConfig() {
        super("msc_base_package_reload", Config.class);
    }

    public static MSCHornBasePackageReloadConfig getInstance() {
        if (instance == null) {
            synchronized (MSCHornBasePackageReloadConfig.class) {
                if (instance == null) {
                    instance = new MSCHornBasePackageReloadConfig();
                }
            }
        }
        return instance;
    }

    public static Config getConfig() {
        return getInstance().config;
    }

    /**
     * Marks these base-package versions for reload, until the config key delivers another list.
     */
    public void reloadBasePackage(String[] versions) {
        Config next = new Config();
        next.reloadVersions = versions;
        config = next;
    }
}
