package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.init.InitTask;

/**
 * This runs second among the async tasks, ahead of the later tasks that read AppInfo fields.
 */
public class AppInfoTask extends InitTask {

    @Override
    public void run(Application app) {
        AppInfo.loadPackageInfo(app);
    }

    @Override
    protected String getName() {
        return "AppInfoInitTask";
    }
}
