/*
 * Initializes the shared SsoConfig instance with the Application; sixteenth of the shared async
 * tasks.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.banma.starfire.init.InitTask;
import com.meituan.banma.starfire.sso.SsoConfig;

public class SsoTask extends InitTask{
    @Override
    public void run(Application app) {
        SsoConfig.instance.init(app);

    }

    @Override
    protected String getName() {
        return "SsoInitTask";
    }
}
