/*
 * Initializes PushManager with the Application; twelfth of the shared async tasks, right after
 * CommonTask.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.banma.starfire.init.InitTask;
import com.meituan.banma.starfire.push.PushManager;

public class PushTask extends InitTask{
    @Override
    public void run(Application app) {
        PushManager.init(app);
    }

    @Override
    protected String getName() {
        return "PushInitTask";
    }
}
