/*
 * Registers a new StarfireAppInfo with AppContext and passes false as the second argument; the
 * Application is unused. Runs last in the sync list.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.starfire.common.app.StarfireAppInfo;
import com.meituan.banma.starfire.init.InitTask;

public class CommonBaseTask extends InitTask{
    @Override
    public void run(Application app) {
        AppContext.init(new StarfireAppInfo(), false);
    }

    @Override
    protected String getName() {
        return "CommonBaseTask";
    }
}
