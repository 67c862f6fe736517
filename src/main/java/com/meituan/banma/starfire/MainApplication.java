/*
 * Application entry point that stores itself in a static instance and runs InitManager during
 * onCreate. In the main process only, it marks start and end points of app creation with
 * MetricsManager.
 */
package com.meituan.banma.starfire;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatActivity;

import com.meituan.banma.base.common.ui.PageTrail;
import com.meituan.banma.starfire.init.InitManager;
import com.meituan.banma.starfire.utility.ProcessUtils;
import com.meituan.metrics.MetricsManager;

public class MainApplication extends Application {

    public static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (ProcessUtils.isMainProcess(this)) {
            MetricsManager.getInstance().mark("app_create_start");
        }
        // MultiDex.install runs in attachBaseContext so classes from secondary dex files are
        // available before onCreate's initialization.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before InitManager.init so initializers that call getInstance receive this
        // application.
        instance = this;
        InitManager.getInstance().init(MainApplication.this);
        if (ProcessUtils.isMainProcess(this)) {
            MetricsManager.getInstance().mark("app_create_end");
        }
    }

    public static AppCompatActivity getCurrentActivity() {
        return PageTrail.getCurrentActivity();
    }
}
