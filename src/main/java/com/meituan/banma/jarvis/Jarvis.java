/*
 * Exposes one shared Jarvis object as the library's entry point: its setters forward app info,
 * cache settings and environment to the JarvisConfig singleton, while the config provider is kept
 * on Jarvis itself. init binds the Application to AppContext, stores the app info and provider,
 * then calls MetricsStorage.start, in that order, so the app info is already stored when that
 * start runs. getExtras passes straight through to ExtraInfoProvider.
 */
package com.meituan.banma.jarvis;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.banma.jarvis.config.AppInfo;
import com.meituan.banma.jarvis.config.CacheConfig;
import com.meituan.banma.jarvis.config.Env;
import com.meituan.banma.jarvis.config.JarvisConfig;
import com.meituan.banma.jarvis.util.AppContext;

import java.util.Map;

public class Jarvis {
    ConfigProvider configProvider = null;

    /**
     * @return 单例模式获取Jarvis对象
     */
    public static Jarvis getInstance() {
        return Jarvis.Holder.instance;
    }

    public void setAppInfo(@NonNull AppInfo appInfo){
        JarvisConfig.getInstance().setAppInfo(appInfo);
    }

    public void setCacheConfig(CacheConfig cacheConfig){
        JarvisConfig.getInstance().setCacheConfig(cacheConfig);
    }

    public void setEnv(Env env){
        JarvisConfig.getInstance().setEnv(env);
    }

    public void setConfigProvider(ConfigProvider configProvider) {
        this.configProvider = configProvider;
    }

    /**
     * @param context     Context
     * @param appInfo    版本信息VersionCode
     * @param configProvider 初始化时设置
     */
    public void init(@NonNull Application context, @NonNull AppInfo appInfo, ConfigProvider configProvider) {
        AppContext.init(context);
        setAppInfo(appInfo);
        setConfigProvider(configProvider);
        initNetwork();
    }

    private void initNetwork() {
        MetricsStorage.start();
    }

    public Map<String, Object> getExtras() {
        return ExtraInfoProvider.getExtras();
    }

    private static class Holder {
        /**
         * Built when Holder is first loaded, which happens on the first getInstance call and only
         * once per class loader.
         */
        private static final Jarvis instance = new Jarvis();
    }
}
