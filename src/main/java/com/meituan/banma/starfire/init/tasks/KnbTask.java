/*
 * Main-process only: initializes the KnbManager singleton with the Application, between MsiTask
 * and MrnTask.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.banma.starfire.init.InitTask;
import com.meituan.banma.starfire.knb.KnbManager;

public class KnbTask extends InitTask {
    @Override
    public void run(Application app) {
        KnbManager.getInstance().init(app);
    }

    @Override
    protected String getName() {
        return "KnbInitTask";
    }
}
