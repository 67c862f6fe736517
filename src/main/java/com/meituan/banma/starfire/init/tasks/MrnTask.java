/*
 * Main-process only: initializes the MrnManager singleton first and then MRNHornConfig, both with
 * the Application, in that order within one task.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.android.mrn.engine.MRNHornConfig;

import com.meituan.banma.starfire.init.InitTask;
import com.meituan.banma.starfire.mrn.config.MrnManager;

public class MrnTask extends InitTask {
    @Override
    public void run(Application app) {
        MrnManager.getInstance().init(app);
        MRNHornConfig.init(app);
    }

    @Override
    protected String getName() {
        return "MrnInitTask";
    }
}
