/*
 * Supplies host settings for the launch monitor and lazily builds its helpers; hosts subclass it
 * and override the hooks. attach must come first, because it stores the context that getDefender
 * later hands to the LaunchDefender constructor, which rejects null. getDefender and
 * getSettingsStore use double-checked locking on volatile fields, so each builds its object once
 * even across threads.
 */
package com.meituan.metrics;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;

public class MetricsConfig {
    private Context context;

    /**
     * Hook called by attach right after the context is stored; it does nothing here.
     */
    public void onInit(){

    }

    void attach(Context context) {
        this.context = context;
        onInit();
    }


    public String getReportUrl(){
        // The system property metrics.report.url wins when set; otherwise a local default is
        // returned.
        return System.getProperty("metrics.report.url", "http://127.0.0.1:8480/");
    }

    /**
     * 获取packageName，如果没有，先放进去
     */
    public String getPackageName() {
        // Caches the name on first success. While LaunchMonitor has no application yet, it returns
        // null and retries on the next call.
        if (TextUtils.isEmpty(packageName)) {
            Context application = LaunchMonitor.getInstance().getApplication();
            if (application!=null) {
                packageName = application.getPackageName();
            }
        }
        return packageName;
    }

    public int getSecureModeActivityId(){
        return MetricsResources.LayoutIds.activity_secure_mode;
    }

    public int getStringsResId(){
        return MetricsResources.StringIds.strings;
    }

    private String packageName;

    private volatile PrefsReporter storage;
    private final Object storageLock = new Object();

    /**
     * 延迟创建 Defender 实现
     *
     * @return Defender 实现
     */
    public PrefsReporter getDefender() {
        if (storage == null) {
            synchronized (storageLock) {
                if (storage == null) {
                    storage = new LaunchDefender(context, this);
                }
            }
        }
        return storage;
    }

    private volatile StatusProvider settings;
    private final Object settingsLock = new Object();




    /**
     * 开关存储器实现
     *
     * @return 开关配置器实现
     */
    public StatusProvider getSettingsStore() {
        if (settings == null) {
            synchronized (settingsLock) {
                if (settings == null) {
                    settings = new DelegatingStatusProvider(null);
                }
            }
        }
        return settings;
    }

    /**
     * Empty by default; MobileReporter sends it as env.token.
     */
    public String getToken(){
       return "";
    }

    /**
     * null by default. When non-null, MobileReporter adds each entry to the tags before the
     * caller's tags, which override equal keys.
     */
    public Map<String,String> getExtraParams(){
        return null;
    }

    public String getChannel(){
        return "";
    }

    /**
     * Runs before the safe-mode screen relaunches the app; hosts override it to reset what they
     * keep for the next launch.
     */
    public void prepareRelaunch(){

    }

    /**
     * The activity the safe-mode screen relaunches: the package's launcher activity.
     */
    public String getLaunchActivityClassName(){
        Context application = LaunchMonitor.getInstance().getApplication();
        // Requires that LaunchMonitor already holds the application and that the package declares
        // a launcher activity.
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        return intent.getComponent().getClassName();
    }



}
