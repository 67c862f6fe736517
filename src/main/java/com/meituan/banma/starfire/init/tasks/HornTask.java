/*
 * Initializes Horn with a configuration whose only override is the UUID service source. First of
 * the shared async tasks, ahead of UnionIdTask.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornConfiguration;
import com.meituan.android.common.horn.extra.uuid.IUUIDService;
import com.meituan.android.common.horn.extra.uuid.UUIDServiceMgr;
import com.meituan.banma.starfire.init.InitTask;

public class HornTask extends InitTask{
    @Override
    public void run(Application app) {
        Horn.init(app, new HornConfiguration() {
            @Override
            public IUUIDService uuidService() {
                // Resolved through UUIDServiceMgr each time Horn asks, instead of being captured
                // once at init.
                return UUIDServiceMgr.get().service();
            }
        });

    }

    @Override
    protected String getName() {
        return "HornInitTask";
    }
}
