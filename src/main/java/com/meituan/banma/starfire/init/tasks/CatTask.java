/*
 * Starts CatReporter with the Application; it runs among the shared async tasks, right after
 * LoganTask.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.banma.starfire.cat.CatReporter;
import com.meituan.banma.starfire.init.InitTask;

public class CatTask extends InitTask{
    @Override
    public void run(Application app) {
        CatReporter.init(app);
    }

    @Override
    protected String getName() {
        return "CatInit";
    }
}
