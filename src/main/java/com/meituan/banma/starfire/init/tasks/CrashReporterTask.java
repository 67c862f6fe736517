/*
 * Delegates crash reporter setup to CrashReporterInit with the Application; it is registered right
 * after CatTask in the shared async list.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.banma.starfire.init.InitTask;
import com.meituan.banma.starfire.metrics.CrashReporterInit;

public class CrashReporterTask extends InitTask{
    @Override
    public void run(Application app) {
        CrashReporterInit.initCrashReporter(app);

    }

    @Override
    protected String getName() {
        return "CrashReporterInitTask";
    }
}
