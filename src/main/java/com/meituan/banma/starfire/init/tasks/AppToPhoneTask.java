/*
 * Main-process only: sets up the call UI through AppToPhone.initCsCallUi, passing in the
 * Application.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.banma.starfire.init.InitTask;
import com.meituan.banma.starfire.phone.AppToPhone;

public class AppToPhoneTask extends InitTask {

    @Override
    public void run(Application app) {
        AppToPhone.initCsCallUi(app);
    }

    @Override
    protected String getName() {
        return "AppToPhoneInitTask";
    }
}
