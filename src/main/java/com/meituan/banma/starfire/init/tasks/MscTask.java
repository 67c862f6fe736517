/*
 * Main-process only: initializes the MscInitializer singleton with the Application, right after
 * MrnTask.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.banma.starfire.init.InitTask;
import com.meituan.banma.starfire.msc.base.MscInitializer;

public class MscTask extends InitTask{
    @Override
    public void run(Application app) {
        MscInitializer.getInstance().init(app);
    }

    @Override
    protected String getName() {
        return "MscInitTask";
    }
}
