/*
 * Initializes the MonitorInitializer singleton with the Application, after MtGuardTask and before
 * ImageLoaderTask in the shared async list.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.banma.starfire.init.InitTask;
import com.meituan.banma.starfire.monitor.MonitorInitializer;

public class MonitorTask extends InitTask{
    @Override
    public void run(Application app) {
        MonitorInitializer.getInstance().init(app);
    }

    @Override
    protected String getName() {
        return "MonitorInitTask";
    }
}
