/*
 * Initializes UuidProvider, then has OneIdHandler register activity lifecycle callbacks on the
 * Application with a false flag. Third of the shared async tasks, ahead of LoganTask.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.banma.starfire.common.uuid.UuidProvider;
import com.meituan.banma.starfire.init.InitTask;

public class UnionIdTask extends InitTask{
    @Override
    public void run(Application app) {
        UuidProvider.init(app);
        OneIdHandler.getInstance(app).registerActivityLifecycleCallback(app, false);

    }

    @Override
    protected String getName() {
        return "UUIDProviderInitTask";
    }
}
