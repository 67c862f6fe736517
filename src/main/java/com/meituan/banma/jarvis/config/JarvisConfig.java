/*
 * Holds process-wide settings in one instance reached through getInstance: app info, cache config
 * and environment are set from outside and read back through getters that fall back to defaults.
 * Version code and extras come from the AppInfo; expiry and retry count come from the CacheConfig
 * only when positive, otherwise 180 seconds and 3 tries. setEnv also switches Logger console
 * output on or off.
 */
package com.meituan.banma.jarvis.config;

import android.support.annotation.NonNull;

import com.meituan.banma.jarvis.util.Logger;

import java.util.Map;

public class JarvisConfig {

    private AppInfo appInfo;
    private CacheConfig cacheConfig;
    /**
     * Starts as ENV_RELEASE, while Logger stays disabled until setEnv turns it on.
     */
    private Env env = Env.ENV_RELEASE;

    public static JarvisConfig getInstance() {
        return Holder.instance;
    }

    public void setAppInfo(@NonNull AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setCacheConfig(CacheConfig cacheConfig) {
        this.cacheConfig = cacheConfig;
    }

    public void setEnv(Env env) {
        this.env = env;
        Logger.setEnabled(env != null && (env.equals(Env.ENV_TEST) || env.equals(Env.ENV_DEV)));
    }

    public Env getEnv() {
        return env;
    }

    public int getVersionCode() {
        if (appInfo != null) {
            return appInfo.getVersionCode();
        }
        return -1;
    }

    public Map<String, Object> getExtras(){
        if (appInfo != null){
            return appInfo.getExtras();
        }
        return null;
    }

    public long getExpireSeconds(){
        // Example: a CacheConfig returning 60 gives 60, while one returning 0 or -5, or no
        // CacheConfig at all, gives 180; getExpireSeconds is called twice, once to check and once
        // to return.
        if (cacheConfig != null && cacheConfig.getExpireSeconds() > 0) {
            return cacheConfig.getExpireSeconds();
        }
        return 180L;
    }

    public int getRetryCount(){
        if (cacheConfig != null && cacheConfig.getRetryCount() > 0) {
            return cacheConfig.getRetryCount();
        }
        return 3;
    }

    private static class Holder {
        private static final JarvisConfig instance = new JarvisConfig();
    }
}
