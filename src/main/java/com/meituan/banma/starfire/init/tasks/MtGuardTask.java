/*
 * Initializes MTGuard with the Application, between PushTask and MonitorTask in the shared async
 * list.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.banma.starfire.init.InitTask;

public class MtGuardTask extends InitTask {
    @Override
    public void run(Application app) {
        MTGuard.init(app);
    }

    @Override
    protected String getName() {
        return "MTGuardInitTask";
    }
}
