package com.meituan.msc.common.config;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.meituan.msc.lib.interfaces.ConfigStore;

/**
 * Which mini-programs run in the standard mini-program process rather than the host's main
 * process, read from the "msc_multi_process_config" config key.
 */
public class MSCMultiProcessConfig extends ConfigStore<MSCMultiProcessConfig.Config> {

    @Keep
    public static class Config {
        public boolean disableMultiProcess;
        public String[] appIdWhiteList;
    }

    private static volatile MSCMultiProcessConfig instance;

    private MSCMultiProcessConfig() {
        super("msc_multi_process_config", Config.class);
    }

    public static MSCMultiProcessConfig getInstance() {
        if (instance == null) {
            synchronized (MSCMultiProcessConfig.class) {
                if (instance == null) {
                    instance = new MSCMultiProcessConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Whether the mini-program is listed to run in its own process while multi-process is on.
     */
    public boolean isAppInWhiteList(String appId) {
        Config current = config;
        if (current == null || current.disableMultiProcess || current.appIdWhiteList == null || TextUtils.isEmpty(appId)) {
            return false;
        }
        for (String id : current.appIdWhiteList) {
            if (TextUtils.equals(id, appId)) {
                return true;
            }
        }
        return false;
    }
}
