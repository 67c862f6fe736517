/*
 * Sets up Logan; fifth of the shared async tasks, running after UnionIdTask.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.dianping.networklog.Logan;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.init.InitTask;

public class LoganTask extends InitTask {
    @Override
    public void run(Application app) {
        // Passes the Application, the value 153, a null third argument and a version string.
        Logan.init(
                app,
                153,
                null,
                "4.6.0.846",
                new b.a.a.d.b_2() {
                    // Logan calls this whenever it needs the identifier; AppInfo is read each time
                    // instead of being cached.
                    @Override
                    public String a() {
                        // 日志的唯一标识
                        return AppInfo.getDeviceIdentifier();
                    }
                });
    }

    @Override
    protected String getName() {
        return "LoganInitTask";
    }
}
