/*
 * Main-process only: registers an ActivityTracker and the shared LifecycleManager as activity
 * lifecycle callbacks. Activities created before this task runs are not reported, since
 * registration does not replay past events.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.banma.starfire.init.InitTask;
import com.meituan.banma.starfire.ui.ActivityTracker;
import com.sankuai.meituan.lifecycle.LifecycleManager;

public class ActivityLifecycleTask extends InitTask {
    @Override
    public void run(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
        application.registerActivityLifecycleCallbacks(LifecycleManager.getInstance());
    }

    @Override
    protected String getName() {
        return "ActivityLifecycleInitTask";
    }
}
