/*
 * Main-process only: runs MsiInitializer.init with the Application, then makes one further library
 * call with no arguments. It is the second of the main-process tasks.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.banma.starfire.init.InitTask;
import com.meituan.banma.starfire.msi.base.MsiInitializer;

public class MsiTask extends InitTask{
    @Override
    public void run(Application app) {
        MsiInitializer.init(app);
        com.meituan.android.d.a.a.a_2.a().b();
    }

    @Override
    protected String getName() {
        return "MsiInitTask";
    }
}
