/*
 * Runs AgreementManager.init as the second of three sync tasks, before runAsyncTasks first checks
 * AgreementManager.agreed.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.banma.starfire.agreement.AgreementManager;
import com.meituan.banma.starfire.init.InitTask;

public class InstrumentationTask extends InitTask{

    @Override
    public void run(Application app) {
        AgreementManager.init(app);
    }

    @Override
    protected String getName() {
        return "InstrumentationHook";
    }
}
